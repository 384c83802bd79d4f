/*
 * One goods row, Serializable so lists of them can travel as intent extras from the menu to the
 * order screen. Menu rows carry props. Rows made by showGoodsProps carry exactly one
 * props_selected entry, hasProp 1, selected true, and a price that already includes the spec's
 * markup.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品；hasProp为1时有规格可选，props_selected为已选规格，number为已点份数
 */
public class GoodsResult implements Serializable {

	private static final long serialVersionUID = 5530982146719357702L;

	private Long id;
	private String name;
	/**
	 * The unit price. On a spec row it is base plus markup, and totals multiply it by number.
	 */
	private double price;
	private String pic_url;
	private int hasProp;
	private List<GoodsProps> props;
	private List<GoodsProps> props_selected;
	/**
	 * Servings ordered. goOrder sends only rows where this is above zero.
	 */
	private int number;
	/**
	 * Together with number, this decides whether goOrder includes the row.
	 */
	private boolean selected;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public int getHasProp() {
		return hasProp;
	}

	public void setHasProp(int hasProp) {
		this.hasProp = hasProp;
	}

	public List<GoodsProps> getProps() {
		return props;
	}

	public void setProps(List<GoodsProps> props) {
		this.props = props;
	}

	public List<GoodsProps> getProps_selected() {
		return props_selected;
	}

	public void setProps_selected(List<GoodsProps> props_selected) {
		this.props_selected = props_selected;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
