package com.fenrotro.util;

/**
 * 请求信封，经 Gson 序列化后放在表单字段 data 里提交：
 * data_digest 为操作名，logisticsID 为物流公司标识，params 为业务参数（Gson 串）。
 */
public class ReqJson {

	private String data_digest;
	private String logisticsID;
	private String params;

	public void setData_digest(String data_digest) {
		this.data_digest = data_digest;
	}

	public void setLogisticsID(String logisticsID) {
		this.logisticsID = logisticsID;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
