package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Currency;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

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
		resultDesc = new ResultDesc();
		reqJson = new ReqJson();
		reqJson.setData_digest("findRate");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(gson.toJson(currency));

		String data = gson.toJson(reqJson);
		String url = "http://localhost:8080//phone/findRate.action";
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				String code = getJson(jsonObject, "code");
				if (getJson(jsonObject, "success").equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData(getJson(jsonObject, "data"));
				resultDesc.setCode(code);
				String message = getJson(jsonObject, "message");
				resultDesc.setDesc("".equals(message) ? returnDesc(code) : message);
			} catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
}
