/*
 * Holds one sender draft: each party's name, phone, area and address, plus the goods name, weight,
 * piece count, remark and save time. SenderDraftsDao writes each field to a snake_case column
 * through values() and reads the fields back by column position. Being Serializable lets a draft
 * travel whole inside a Bundle.
 */
package com.fenrotro.db.entity;

import java.io.Serializable;

/**
 * 寄件草稿（本地表 tab_sender_drafts）。SenderDraftsActivity 把它放进 Bundle 交给
 * AddOrdersActivity，寄件时整个对象经 Gson 作为 sendOrder 的 params 发送，所以字段名即服务器的键名。
 */
public class SenderDrafts implements Serializable {
	/**
	 * Fixed, so copies serialized before a compatible field change can still be read back.
	 * Changing this number makes older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 本地 _id
	private String custId; // 客户ID
	private String senderName;
	private String senderPhone;
	private String senderArea; // 省/市/区
	private String senderAddress;
	private String receiverName;
	private String receiverPhone;
	private String receiverArea;
	private String receiverAddress;
	private String goodsName;
	/**
	 * weight and piece are strings, so a draft keeps exactly what was typed. Nothing here checks
	 * that they are numbers, and empty or non-numeric text is stored and sent unchanged.
	 */
	private String weight;
	private String piece;
	private String rem;
	private String saveTime; // yyyy-MM-dd HH:mm:ss

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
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

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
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

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPiece() {
		return piece;
	}

	public void setPiece(String piece) {
		this.piece = piece;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
