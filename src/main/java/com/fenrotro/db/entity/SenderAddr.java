/*
 * Holds one sender address book entry with the same shape as ReceiverAddr: the local row id, the
 * owning customer, and the name, phone, area and detail text, all as strings.
 */
package com.fenrotro.db.entity;

/**
 * 寄件人地址（表 tab_sender_addr，id 来自 _id）。
 */
public class SenderAddr {

	/**
	 * String form of the table's integer _id column.
	 */
	private String id;
	private String customerID;
	private String sender;
	private String senderPhone;
	/**
	 * Kept apart from detailAddress, matching the separate sender_area and detail_address columns.
	 */
	private String senderArea;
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

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getSenderArea() {
		return senderArea;
	}

	public void setSenderArea(String senderArea) {
		this.senderArea = senderArea;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
}
