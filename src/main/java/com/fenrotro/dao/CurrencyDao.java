/*
 * Sends a Currency under the action name "findRate" through the inherited reqinvoke and returns
 * its ResultDesc unchanged.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Currency;
import com.fenrotro.bean.ResultDesc;

/**
 * 汇率查询
 */
public class CurrencyDao extends BaseDao {

	public CurrencyDao(Context context) {
		super(context);
	}

	/**
	 * 按币种、日期换算金额，data 为要显示的换算结果文字
	 */
	public ResultDesc findRate(Currency currency) {
		return reqinvoke("findRate", currency);
	}
}
