/*
 * Sends a Fare under the action name "findFare" through reqinvoke and returns its ResultDesc
 * without parsing the JSON text in data.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Fare;
import com.fenrotro.bean.ResultDesc;

/**
 * 运费查询
 */
public class FareDao extends BaseDao {

	public FareDao(Context context) {
		super(context);
	}

	/**
	 * 按寄件、收件城市和重量查询运费，data 为 {fFees,sRetMsg,ftimeeffect} 的 JSON 文字
	 */
	public ResultDesc findFare(Fare fare) {
		return reqinvoke("findFare", fare);
	}
}
