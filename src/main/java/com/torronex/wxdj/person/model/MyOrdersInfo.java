/*
 * Serializable holder for one dish in an order: its id, name, unit price, a prop text and a count
 * in sum_num, each read and set through plain accessors.
 */
package com.torronex.wxdj.person.model;

import java.io.Serializable;

/**
 * 订单中的一道菜
 */
public class MyOrdersInfo implements Serializable {

	/**
	 * A fixed serial version, so Java serialization checks compatibility against this value
	 * instead of one computed from the class shape.
	 */
	private static final long serialVersionUID = -5312740193388501906L;

	private Long id;
	private String name;
	private double price;
	private String prop;
	private int sum_num;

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

	public String getProp() {
		return prop;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public int getSum_num() {
		return sum_num;
	}

	public void setSum_num(int sum_num) {
		this.sum_num = sum_num;
	}

}
