/*
 * One spec option of a goods item. showGoodsProps matches options by id and adds price to the
 * goods' base price, labelling it "+￥" only when it is positive.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;

/**
 * 商品规格，price为加价
 */
public class GoodsProps implements Serializable {

	private static final long serialVersionUID = -2094831106653284213L;

	private Long id;
	private String name;
	private double price;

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

}
