package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.db.entity.SenderDrafts;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class OrderDao extends BaseDao {
	public OrderDao(Context context) {
		super(context);
	}

	/**
	 * 寄件下单：草稿整条作为 params 发送，成功时 data 为新运单号
	 * 
	 * @param drafts
	 * @return
	 */
	public ResultDesc sendOrder(SenderDrafts drafts) {
		resultDesc = new ResultDesc();
		String draftsStr = new Gson().toJson(drafts);
		reqJson = new ReqJson();
		reqJson.setData_digest("sendOrder");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(draftsStr);

		String data = new Gson().toJson(reqJson);
		String url = "http://localhost:8080//phone/sendOrder.action";
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				JSONObject jsonArray = new JSONObject(json);
				String code = getJson(jsonArray, "code");
				String success = getJson(jsonArray, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData(getJson(jsonArray, "data"));
				resultDesc.setCode(code);
				String message = getJson(jsonArray, "message");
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
