/*
 * Holds one saved waybill lookup: the waybill number, the latest tracking detail and the save
 * time. The one-argument constructor sets only billcode and leaves the other two null.
 */
package com.fenrotro.db.entity;

/**
 * 本地运单查询记录：运单号、最后一条轨迹、保存时间。
 */
public class CheckRecord {

	private String billcode;
	private String details;
	/** 保存时间 yyyy-MM-dd HH:mm:ss */
	private String at;

	public CheckRecord() {
	}

	public CheckRecord(String billcode) {
		this.billcode = billcode;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}
}
