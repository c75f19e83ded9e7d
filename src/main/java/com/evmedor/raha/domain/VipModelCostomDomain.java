package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 自定义VIP类型域对象
 * 
 */
public class VipModelCostomDomain implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible field changes.
	 * Change it only when old forms must be rejected.
	 */
	private static final long serialVersionUID = -5134742637230589463L;
	/**
	 * vip的颜色模式
	 * */
	private String color;
	/**
	 * vip的名称
	 * */
	private String vipName;

	/**
	 * vip的模式
	 * 
	 * @param color
	 *            vip的颜色模式
	 * @param vipName
	 *            vip的名称
	 * */
	public VipModelCostomDomain(String vipName, String color) {
		// Arguments come name first, then color, the reverse of the field order.
		super();
		this.vipName = vipName;
		this.color = color;
	}

	public VipModelCostomDomain() {
		super();
	}

	/**
	 * 获取vip的颜色模式
	 * 
	 * @return vip的颜色模式
	 * */
	public String getColor() {
		return color;
	}

	/**
	 * 获取vip的名称
	 * 
	 * @return vip的名称
	 * */
	public String getVipName() {
		return vipName;
	}

	/**
	 * 设置vip的颜色模式
	 * */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * 设置vip的名称
	 * */
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

}
