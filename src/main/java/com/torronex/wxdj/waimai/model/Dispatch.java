/*
 * Serializable delivery tier for a merchant, holding an id, a start amount, a dispatch amount and
 * an int range. ShanghusAdapter uses the first tier whose range is strictly above the user's
 * distance in metres and shows its money_start as the starting price.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;

public class Dispatch implements Serializable {

	private static final long serialVersionUID = -8413747267515145099L;

	private Long id;

	private double money_start;
	
	private double money_dispatch;
	
	private int range;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public double getMoney_start() {
		return money_start;
	}

	public void setMoney_start(double moneyStart) {
		money_start = moneyStart;
	}

	public double getMoney_dispatch() {
		return money_dispatch;
	}

	public void setMoney_dispatch(double moneyDispatch) {
		money_dispatch = moneyDispatch;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

}
