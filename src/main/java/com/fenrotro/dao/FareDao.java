package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Fare;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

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
		resultDesc = new ResultDesc();
		reqJson = new ReqJson();
		reqJson.setData_digest("findFare");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(gson.toJson(fare));

		String data = gson.toJson(reqJson);
		String url = "http://localhost:8080//phone/findFare.action";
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
