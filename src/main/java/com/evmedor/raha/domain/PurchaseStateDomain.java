/*
 * Mutable holder of two int states and a boolean flag, which start at the Java defaults of 0, 0
 * and false until their setters run.
 */
package com.evmedor.raha.domain;

/**
 * 购买状态域对象
 * 
 * 
 */
public class PurchaseStateDomain {
	private int purchaseState;
	private int consumptionState;
	private boolean flag;

	public int getConsumptionState() {
		return consumptionState;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setConsumptionState(int consumptionState) {
		this.consumptionState = consumptionState;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
	}

}
