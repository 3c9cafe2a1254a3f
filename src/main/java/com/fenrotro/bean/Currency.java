/*
 * Collects the currency pair, date and amount for one rate lookup; there are no getters because
 * CurrencyDao.findRate hands the whole object to Gson, which reads the private fields.
 */
package com.fenrotro.bean;

/**
 * 汇率查询参数，整体经 Gson 交给 CurrencyDao.findRate，字段名即请求字段名。
 */
public class Currency {

	private String currentCurrency;
	private String convertCurrency;
	private String date;
	private String money;

	public void setCurrentCurrency(String currentCurrency) {
		this.currentCurrency = currentCurrency;
	}

	public void setConvertCurrency(String convertCurrency) {
		this.convertCurrency = convertCurrency;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
