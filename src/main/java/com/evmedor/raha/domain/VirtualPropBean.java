/*
 * Serializable holder for one virtual prop: an id, a description and two commodity slots, each
 * with a day count, a name and a URL. Fields are stored as given and reached through plain
 * accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 虚拟道具域对象
 * 
 * 
 */
public class VirtualPropBean implements Serializable {
	private int commodityDay; // 对应的商品天数
	/**
	 * The second slot mirrors the first field by field, and nothing ties the two together. A prop
	 * that fills only one slot leaves the "2" fields at 0 or null.
	 */
	private int commodityDay2; // 第2个商品的天数
	private String commodityName; // 对应商品名称
	private String commodityName2; // 第2个的商品名
	private String commodityUrl; // 该商品的网络地址
	private String commodityUrl2; // 第2个商品的网络地址
	private String des; // 描述
	/**
	 * propsId is a primitive long, so an unset id reads as 0.
	 */
	private long propsId; // 商品iD

	public int getCommodityDay() {
		return commodityDay;
	}

	public int getCommodityDay2() {
		return commodityDay2;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getCommodityName2() {
		return commodityName2;
	}

	public String getCommodityUrl() {
		return commodityUrl;
	}

	public String getCommodityUrl2() {
		return commodityUrl2;
	}

	public String getDes() {
		return des;
	}

	public long getPropsId() {
		return propsId;
	}

	public void setCommodityDay(int commodityDay) {
		this.commodityDay = commodityDay;
	}

	public void setCommodityDay2(int commodityDay2) {
		this.commodityDay2 = commodityDay2;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public void setCommodityName2(String commodityName2) {
		this.commodityName2 = commodityName2;
	}

	public void setCommodityUrl(String commodityUrl) {
		this.commodityUrl = commodityUrl;
	}

	public void setCommodityUrl2(String commodityUrl2) {
		this.commodityUrl2 = commodityUrl2;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setPropsId(long propsId) {
		this.propsId = propsId;
	}

}
