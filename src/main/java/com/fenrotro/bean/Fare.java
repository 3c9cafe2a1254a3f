/*
 * Carries sender city, receiver city and weight as text for FareDao.findFare; Gson reads the
 * private fields, so no getters are needed.
 */
package com.fenrotro.bean;

/**
 * 运费查询参数，整体经 Gson 交给 FareDao.findFare，字段名即请求字段名。
 */
public class Fare {

	private String sendAddr;
	private String receiverAddr;
	private String fWeight;

	public void setSendAddr(String sendAddr) {
		this.sendAddr = sendAddr;
	}

	public void setReceiverAddr(String receiverAddr) {
		this.receiverAddr = receiverAddr;
	}

	public void setfWeight(String fWeight) {
		this.fWeight = fWeight;
	}
}
