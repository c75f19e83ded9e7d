/*
 * Serializable holder for a VIP type: an id, a name and a color string, each set and read through
 * plain accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * vip类型域对象
 * 
 */
public class VipModelDomain implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized before the change fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 7047803165913187410L;
	/**
	 * VIP类型的颜色模式
	 * */
	private String color;
	/**
	 * VIP类型的ID
	 * */

	private long vipId;
	/**
	 * VIP类型的名称
	 * */
	private String vipName;

	/**
	 * 获取VIP类型的颜色模式
	 * 
	 * @return VIP类型的颜色模式
	 * */
	public String getColor() {
		return color;
	}

	/**
	 * 获取VIP类型的ID
	 * 
	 * @return VIP类型的ID
	 * */

	public long getVipId() {
		// vipId is a primitive long, so an unset id reads as 0 rather than null.
		return vipId;
	}

	/**
	 * 获取VIP类型的名称
	 * 
	 * @return VIP类型的名称
	 * */

	public String getVipName() {
		return vipName;
	}

	/**
	 * 设置VIP类型的颜色模式
	 * */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * 设置VIP类型的ID
	 * */
	public void setVipId(long vipId) {
		this.vipId = vipId;
	}

	/**
	 * 设置VIP类型的名称
	 * */
	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

}
