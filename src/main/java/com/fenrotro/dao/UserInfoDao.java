/*
 * Sends the phone client's account requests to the server and turns each reply into a ResultDesc.
 * login builds a single-quoted JSON-like body by hand and posts it through httpinvoke. If that
 * fails, it retries once against a fixed backup base address, and on success it copies the
 * returned user fields into the caller's EmployeeInfo. The four customer methods share one
 * pattern: serialise the CustomerInfo with Gson, wrap it in a ReqJson with an action name, post it
 * as the form field data, and map the reply's code through returnDesc. Each public method replaces
 * the shared resultDesc field first, so nothing from an earlier call on the same instance carries
 * over.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.KDHost;
import com.fenrotro.util.ReqJson;
import com.fenrotro.util.SysCache;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserInfoDao extends BaseDao {
	public UserInfoDao(Context context) {
		super(context);
	}

	/**
	 * Escapes backslashes first and single quotes second, so a value can sit inside a
	 * single-quoted field of the login body; for example O'Brien becomes O\'Brien. Reversing the
	 * order would double the backslash just added for the quote. A null value becomes the text
	 * null through String.valueOf.
	 */
	private static String quoteValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 员工登录
	 * 
	 * @param empinfo
	 * @return
	 */
	public ResultDesc login(EmployeeInfo empinfo) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGLogon.action";
		// The body is assembled by hand rather than with Gson, and every value taken from empinfo
		// passes through quoteValue, so a quote inside a password cannot close its field early.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("'uname':'" + quoteValue(empinfo.getUname()) + "',");
		sb.append("'upwd':'" + quoteValue(empinfo.getUpwd()) + "',");
		sb.append("'uq_type':'1',");
		sb.append("'sys_lx':'200',");
		// Both app_ver and clt_info are filled from getClt_info.
		sb.append("'app_ver':'" + quoteValue(empinfo.getClt_info()) + "',");
		sb.append("'u_pname':'" + quoteValue(empinfo.getP_name()) + "',");
		sb.append("'mac_os':'" + quoteValue(empinfo.getMac_os()) + "',");
		sb.append("'mac_info':'" + quoteValue(empinfo.getMac_info()) + "',");
		sb.append("'clt_info':'" + quoteValue(empinfo.getClt_info()) + "',");
		sb.append("'u_token':'" + quoteValue(empinfo.getToken()) + "',");
		sb.append("'phone':'android',");
		// The shared base parameters from SysCache go after the trailing comma of the phone field,
		// just before the closing brace.
		sb.append(SysCache.getInstance().parame_base());
		sb.append("}");
	  
		resultDesc = httpinvoke(url, sb.toString());

		// When the first call fails and the current base is not already the backup address, the
		// host is re-initialised and the same body is posted once to the backup address. The
		// second result replaces the first, whatever it is.
		if (!resultDesc.isSuccess()) {
			// 当用户获取信息不成功，更换备用域名进行登陆
			if (!baseurl().equals("http://backup.example:8080/")) {
				KDHost.getInstance().reIniturl();
				url = "http://backup.example:8080/" + "phoneGLogon.action";
				resultDesc = httpinvoke(url, sb.toString());
			}

		}

		// Every field read below must be present in the reply's data object. A missing key makes
		// getString or getInt throw JSONException, which marks the result failed with code 106
		// even though the server call itself succeeded.
		if (resultDesc.isSuccess()) {
			JSONObject obj = (JSONObject) resultDesc.getData();
			try {
				JSONObject temp = obj.getJSONObject("data");
				String uid = temp.getString("uid");

				// uname is read only so that a reply lacking it fails like the other required
				// fields; its value is discarded.
				temp.getString("uname");
				String uname_id = temp.getString("uname_id");
				String employee_id = temp.getString("employee_id");
				String employee_name = temp.getString("employee_name");
				String site_id = temp.getString("site_id");
				String site_name = temp.getString("site_name");
				Integer kfid = temp.getInt("kno");
				String kfname = temp.getString("kconame");
				String uweb_name = temp.getString("uweb_name");
				String b_guoji = temp.getString("b_guoji");
				String b_more_depot = temp.getString("b_more_depot");
				// b_valid is optional. It stays 0 when the key is absent; when present it is
				// passed through KDCommon.getStr with 0 as the second argument.
				String b_valid = "0";

				if (temp.has("b_valid")) {
					b_valid = temp.getString("b_valid");
					b_valid = KDCommon.getInstance().getStr(b_valid, "0");
				}
				// 设置值
				empinfo.setUid(uid);
				empinfo.setUname_id(uname_id);
				empinfo.setEmployee_id(employee_id);
				empinfo.setEmployee_name(employee_name);
				empinfo.setSite_id(site_id);
				empinfo.setSite_name(site_name);
				empinfo.setKno(kfid);
				empinfo.setUconame(kfname);
				empinfo.setUweb_name(uweb_name);
				empinfo.setB_guoji(b_guoji);
				empinfo.setB_more_depot(b_more_depot);
				empinfo.setB_valid(b_valid);
				// The caller receives the same EmployeeInfo it passed in, now filled, as data, and
				// the raw reply is kept as data_two.
				resultDesc.setData(empinfo);
				resultDesc.setData_two(obj);
			} catch (JSONException e) {
				resultDesc.setSuccess(false);
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				resultDesc.setSuccess(false);
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}

		} else if ("707".equals(resultDesc.getCode())) {
			JSONObject obj = (JSONObject) resultDesc.getData();
			try {
				// A data object must be present even though its value is not used.
				obj.getJSONObject("data");
				JSONObject up_info = obj.getJSONObject("data_upinfo");
				resultDesc.setData_three(up_info);
			} catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}
		return resultDesc;
	}

	/**
	 *更新客户信息
	 * @param customer
	 * @return
	 */
	public ResultDesc updateCustInfo(CustomerInfo customer) {
		resultDesc = new ResultDesc();
		String CustomerStr = new Gson().toJson(customer);
		reqJson = new ReqJson();
		reqJson.setData_digest("updateCustInfo");
		// LogisticsID is the fixed value msd for all four customer requests.
		reqJson.setLogisticsID("msd");
		reqJson.setParams(CustomerStr);

		String data = new Gson().toJson(reqJson);
		String url = baseurl() + "/phone/updateCustInfo.action";
		// The whole ReqJson text travels as one UTF-8 form field named data.
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				// A reply that is not valid JSON ends in the 106 branch and other errors while
				// reading it end in 107. A post that throws ends in the outer 500 branch, whose
				// description comes from ExceptionCode.
				JSONObject jsonObject = new JSONObject(json);
				String code = getJson(jsonObject, "code");
				String success = getJson(jsonObject, "success");
				// success is compared as text, so only the exact string true sets the flag. Code
				// and description are still taken from the reply either way.
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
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

	/**
	 *密码修改
	 * @param customer
	 * @return
	 */
	public ResultDesc updatePassword(CustomerInfo customer) {
		resultDesc = new ResultDesc();
		String CustomerStr = new Gson().toJson(customer);
		reqJson = new ReqJson();
		// Same flow as updateCustInfo; only the action name and its URL differ.
		reqJson.setData_digest("updatePassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(CustomerStr);

		String data = new Gson().toJson(reqJson);
		String url = baseurl() + "/phone/updatePassword.action";
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				String code = getJson(jsonObject, "code");
				String success = getJson(jsonObject, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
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

	/**
	 *找回密码
	 * @param customer
	 * @return
	 */
	public ResultDesc getBackPassword(CustomerInfo customer) {
		resultDesc = new ResultDesc();
		String CustomerStr = new Gson().toJson(customer);
		reqJson = new ReqJson();
		// Same flow as updateCustInfo, with action getBackPassword.
		reqJson.setData_digest("getBackPassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(CustomerStr);

		String data = new Gson().toJson(reqJson);
		String url = baseurl() + "/phone/getBackPassword.action";
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				String code = getJson(jsonObject, "code");
				String success = getJson(jsonObject, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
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
	
	/**
	 * 用户注册
	 * @param customer
	 * @return
	 */
	public ResultDesc register(CustomerInfo customer) {
		resultDesc = new ResultDesc();
		String CustomerStr = new Gson().toJson(customer);
		reqJson = new ReqJson();
		// Same flow as updateCustInfo, with action register.
		reqJson.setData_digest("register");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(CustomerStr);

		String data = new Gson().toJson(reqJson);
		String url = baseurl() + "/phone/register.action";
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				String code = getJson(jsonObject, "code");
				String success = getJson(jsonObject, "success");
				if (success.equals("true")) {
					resultDesc.setSuccess(true);
				}
				resultDesc.setData("");
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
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
