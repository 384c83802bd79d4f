/*
 * Holds one order's fields through plain getters and setters that do no checks: contact details,
 * totals, time, numeric state, shanghu details, fee, payment type and its MyOrdersInfo entries.
 * MyOrdersAdapter reads sum_num, sum_money, time, state, cancleMsg and shanghuName to build one
 * list row.
 */
package com.torronex.wxdj.person.model;

import java.io.Serializable;
import java.util.List;

public class MyOrders implements Serializable {
	/**
	 * Pinned so that Java serialization matches this class across recompiles. Changing it makes
	 * earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -657450328058422607L;
	private String bak;
	private String phone;
	private String address;
	private String shanghuId;
	private int sum_num;
	private double sum_money;
	/**
	 * MyOrdersAdapter parses this as yyyy.MM.dd HH:mm:ss and compares its first ten characters
	 * with today's date.
	 */
	private String time;
	/**
	 * MyOrdersAdapter renders values 0 to 4 with distinct labels and icons; any other value gets
	 * neither.
	 */
	private int state;
	private String shanghuName;
	private String shanghuNmuber;
	/**
	 * Shown as the detail line for states 2 and 3.
	 */
	private String cancleMsg;
	private int commented;
	private String id;
	private double dispath_money;
	private int payType;
	/**
	 * Stored and returned as given, so callers share the same list. Serializing an order also
	 * serializes this list and its entries, so they must be serializable too.
	 */
	private List<MyOrdersInfo> infos;

	public String getBak() {
		return bak;
	}

	public void setBak(String bak) {
		this.bak = bak;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShanghuId() {
		return shanghuId;
	}

	public void setShanghuId(String shanghuId) {
		this.shanghuId = shanghuId;
	}

	public int getSum_num() {
		return sum_num;
	}

	public void setSum_num(int sum_num) {
		this.sum_num = sum_num;
	}

	public double getSum_money() {
		return sum_money;
	}

	public void setSum_money(double sum_money) {
		this.sum_money = sum_money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<MyOrdersInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<MyOrdersInfo> infos) {
		this.infos = infos;
	}

	public int getCommented() {
		return commented;
	}

	public void setCommented(int commented) {
		this.commented = commented;
	}

	public String getShanghuName() {
		return shanghuName;
	}

	public void setShanghuName(String shanghuName) {
		this.shanghuName = shanghuName;
	}

	public String getShanghuNmuber() {
		return shanghuNmuber;
	}

	public void setShanghuNmuber(String shanghuNmuber) {
		this.shanghuNmuber = shanghuNmuber;
	}

	public String getCancleMsg() {
		return cancleMsg;
	}

	public void setCancleMsg(String cancleMsg) {
		this.cancleMsg = cancleMsg;
	}

	public double getDispath_money() {
		return dispath_money;
	}

	public void setDispath_money(double dispath_money) {
		this.dispath_money = dispath_money;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
