/*
 * One shop, Serializable so it can be passed whole as an intent extra to the info and order
 * screens. The screens shown read the id, name and localed. localed supplies the minimum start
 * amount and the delivery fee.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖商户：资料、位置（point_x经度，point_y纬度）和配送阶梯；localed为按距离选中的配送阶梯
 */
public class ShanghuResult implements Serializable {

	private static final long serialVersionUID = 3127405923870462001L;

	/**
	 * Sent to the server as the "sid" form field in its string form.
	 */
	private Long id;
	private String name;
	private String address;
	private String notice;
	private String phone;
	private String pic_url;
	/**
	 * Boxed, so it may be null, unlike the primitive state.
	 */
	private Integer customer;
	private String score;
	private int state;
	private double point_x;
	private double point_y;
	private List<Dispatch> dispatchs;
	/**
	 * goOrder refuses to order while this is null. The order screen reads getMoney_start and
	 * getMoney_dispatch from it without a null check, relying on that earlier refusal.
	 */
	private Dispatch localed;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public Integer getCustomer() {
		return customer;
	}

	public void setCustomer(Integer customer) {
		this.customer = customer;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public double getPoint_x() {
		return point_x;
	}

	public void setPoint_x(double point_x) {
		this.point_x = point_x;
	}

	public double getPoint_y() {
		return point_y;
	}

	public void setPoint_y(double point_y) {
		this.point_y = point_y;
	}

	public List<Dispatch> getDispatchs() {
		return dispatchs;
	}

	public void setDispatchs(List<Dispatch> dispatchs) {
		this.dispatchs = dispatchs;
	}

	public Dispatch getLocaled() {
		return localed;
	}

	public void setLocaled(Dispatch localed) {
		this.localed = localed;
	}

}
