/*
 * Submits orders and payments to the server, each by posting the caller's parameter string to its
 * action URL through httpinvoke.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunOrderDao extends BaseDao {

	public JiyunOrderDao(Context context) {
		super(context);
	}
	
	public ResultDesc commitorder(String pm) {
		resultDesc = new ResultDesc();
		
		String url = baseurl() + "phoneGCommitOrder.action";
		resultDesc = httpinvoke(url, pm);
		if (resultDesc.isSuccess()) {
			JSONObject result = (JSONObject) resultDesc.getData();
			try {
				// On success the reply's data is replaced by the orderid string; a missing orderid
				// gives code 106.
				String orderid = result.getString("orderid");
				resultDesc.setData(orderid);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	public ResultDesc commitpay(String pm) {
		resultDesc = new ResultDesc();
		
		String url = baseurl() + "phoneGCommitPay.action";
		resultDesc = httpinvoke(url, pm);
		// The payment reply is returned as httpinvoke produced it, with no parsing of its data.
		return resultDesc;
	}
	
}
