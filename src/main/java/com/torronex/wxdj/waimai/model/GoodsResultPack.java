/*
 * Serializable container pairing one merchant with a list of its goods under an id. The setters
 * store the given references, so the list stays shared with whoever passed it in.
 */
package com.torronex.wxdj.waimai.model;

import java.io.Serializable;
import java.util.List;

public class GoodsResultPack implements Serializable {

	private static final long serialVersionUID = 8155548636455227483L;
	
	private Long id;

	private List<GoodsResult> goods;

	private ShanghuResult shanghu;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<GoodsResult> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsResult> goods) {
		this.goods = goods;
	}

	public ShanghuResult getShanghu() {
		return shanghu;
	}

	public void setShanghu(ShanghuResult shanghu) {
		this.shanghu = shanghu;
	}

}
