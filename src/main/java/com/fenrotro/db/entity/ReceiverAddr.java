/*
 * Holds one receiver address book entry. ReceiverAddrLocalDao fills it from tab_receiver_addr and
 * writes its fields back.
 */
package com.fenrotro.db.entity;

/**
 * 收件人地址（本地表 tab_receiver_addr），与 SenderAddr 对应。
 */
public class ReceiverAddr {
	private String id; // 本地 _id
	/**
	 * The owning customer: get and find filter on it, and update never changes it.
	 */
	private String customerID;
	private String receiver;
	private String receiverPhone;
	private String receiverArea; // 省/市/区
	/**
	 * find compares this field and the other address fields as exact text when checking for
	 * duplicates.
	 */
	private String detailAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getReceiverArea() {
		return receiverArea;
	}

	public void setReceiverArea(String receiverArea) {
		this.receiverArea = receiverArea;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
}
