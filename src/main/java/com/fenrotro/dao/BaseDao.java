/*
 * Posts form data to the server and wraps each reply in a ResultDesc. httpinvoke sends a udata
 * field, passes the reply through JsonRNT before parsing, and treats status "200" as success.
 * reqinvoke wraps a bean in a ReqJson and treats success "true" as success. Both methods map a
 * transport exception to code 500 with a localized message from ExceptionCode, and a bad reply to
 * 106 or 107. returnDesc turns a numeric code into text. torn, tookrnok and toemptyrn swap line
 * breaks and tabs for text markers and back.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDHost;
import com.fenrotro.util.ReqJson;
import com.kuaidiok.xinde88.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BaseDao {
	public static final String URL = "http://localhost:8080/";
	/**
	 * Shared by reqinvoke and by subclass methods that assign to it, so each call replaces the
	 * previous result.
	 */
	protected ResultDesc resultDesc;
	protected ReqJson reqJson;
	public Gson gson = new Gson();
	private Context context;

	public BaseDao(Context context) {
		super();
		this.context = context;
	}

	public String baseurl() {

		// 基础的请求Url
		return KDHost.getInstance().getBaseUrl();
	}

	public ResultDesc httpinvoke(String adds, String postData) {
		// A local ResultDesc is used here, so subclasses must assign the returned value to their
		// own field.
		ResultDesc resultDesc = new ResultDesc();
		NameValuePair nvps[] = { new NameValuePair("udata", postData) };
		try {
			String re_data = HttpClientUtil.post(adds, nvps, "UTF-8");
			// An empty reply skips parsing, and the fresh ResultDesc is returned without any field
			// set.
			if (!"".equals(re_data)) {
				try {
					re_data = JsonRNT.getInstance().rntEncode(re_data);

					JSONObject jsonObject = new JSONObject(re_data);
					String rest_code = getJson(jsonObject, "status");
					String desc = getJson(jsonObject, "message");

					boolean isSuccess = false;
					if ("200".equals(rest_code)) {
						isSuccess = true;
					}

					resultDesc.setCode(rest_code);
					resultDesc.setDesc(desc);
					if (isSuccess) {
						resultDesc.setSuccess(true);
						// Both branches keep the whole reply object as data, so callers can read
						// the status and message fields even on failure.
						resultDesc.setData(jsonObject);
					} else {
						resultDesc.setSuccess(false);
						resultDesc.setData(jsonObject);
					}
				} catch (JSONException e) {
					resultDesc.setCode("106");
					resultDesc.setDesc(this.returnDesc(resultDesc.getCode()));
				} catch (Exception e) {
					resultDesc.setCode("107");
					resultDesc.setDesc(this.returnDesc(resultDesc.getCode()));
				}
			}
		} catch (Exception e) {
			resultDesc.setSuccess(false);
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}

		return resultDesc;

	}

	/**
	 * 以 ReqJson{data_digest:op, logisticsID:"msd", params:Gson(bean)} 作为表单字段 "data" 发送到
	 * phone/<op>.action。success 为 "true" 时成功；data 为回复的 "data" 文字；desc 为 "message"，
	 * 没有时按 code 取 returnDesc。
	 */
	protected ResultDesc reqinvoke(String op, Object bean) {
		resultDesc = new ResultDesc();
		reqJson = new ReqJson();
		reqJson.setData_digest(op);
		reqJson.setLogisticsID("msd");
		reqJson.setParams(gson.toJson(bean));

		String data = gson.toJson(reqJson);
		String url = baseurl() + "/phone/" + op + ".action";
		NameValuePair[] nameValuePairs = { new NameValuePair("data", data) };
		try {
			String json = HttpClientUtil.post(url, nameValuePairs, "UTF-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getJson gives "" for a missing key. A missing code together with a missing
				// message makes returnDesc("") throw NumberFormatException, which lands in the 107
				// branch below.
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

	/**
	 * 网络错误捕获.
	 */
	public String ExceptionCode(Exception e) {
		String code = "";
		// SocketTimeoutException is an IOException, so the timeout checks must come before the
		// IOException branch or they would never be reached.
		if (e instanceof HttpException) {// 网络错误
			code = context.getString(R.string.networkFailure);
		} else if (e instanceof SocketTimeoutException) {// 等待响应超时
			code = context.getString(R.string.responseTimeout);
		} else if (e instanceof ConnectTimeoutException) {// 请求超时
			code = context.getString(R.string.requestTimeout);
		} else if (e instanceof IOException) {// 连接失败，网络异常
			code = context.getString(R.string.networkAnomaly);
		} else {
			code = context.getString(R.string.canNotGetConnected);
		}
		return code;
	}

	public String getJson(JSONObject jsonObject, String key) {
		String value = "";
		try {
			// Any lookup failure, including a missing key, leaves the result as "", which callers
			// compare against.
			value = jsonObject.getString(key);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 根据服务器反馈的异常代码检索返回相应的描述
	 */
	public String returnDesc(String code) {
		String desc = "";
		/** 根据异常代码返回相应的描述 */
		switch (Integer.parseInt(code)) {
		// 移动客户端即时通信 - 异常代码
		case 101:
			desc = "服务器网络连接失败";
			break;
		case 102:
			desc = "服务器响应超时";
			break;
		case 103:
			desc = "服务器请求超时";
			break;
		case 104:
			desc = "服务器网络异常";
			break;
		case 105:
			desc = "服务器网络连接失败";
			break;
		case 106:
			desc = "响应数据格式转换错误";
			break;
		case 107:
			desc = "响应数据格式转换异常";
			break;
		case 108:
			desc = "没有找到指定文件夹";
			break;
		case 109:
			desc = "空值异常";
			break;
		// 系统状态定义
		case 200:
			desc = "";
			break;
		case 210:
			desc = "插入成功";
			break;
		case 220:
			desc = "更新成功";
			break;
		case 230:
			desc = "删除成功 ";
			break;
		case 300:
			desc = "没有记录";
			break;
		case 400:
			desc = "请求参数格式错误";
			break;
		case 401:
			desc = "签名错误";
			break;
		case 500:
			desc = "服务器系统异常";
			break;
		case 1100:
			desc = "登录成功";
			break;
		case 1101:
			desc = "账号格式错误";
			break;
		case 1102:
			desc = "账号不存在";
			break;
		case 1103:
			desc = "密码错误";
			break;
		case 1104:
			desc = "账号未激活";
			break;
		case 1105:
			desc = "账号已被注册";
			break;
		case 1106:
			desc = "邮箱或者手机号码格式错误";
			break;
		case 1107:
			desc = "手机号已经被使用";
			break;
		case 1108:
			desc = "邮箱已经被使用";
			break;
		case 1200:
			desc = "注册成功";
			break;
		case 1201:
			desc = "稍后将密码以邮件方式发送致您的邮箱";
			break;
		case 1202:
			desc = "稍后将密码以短信方式发送致您的手机";
			break;
		case 1203:
			desc = "该运单号您已投诉过";
			break;
		case 1205:
			desc = "寄件人地址信息无法获取百度定位";
			break;
		case 1207:
			desc = "请在数据库配置跟踪查询接口";
			break;
		case 1208:
			desc = "日期格式错误";
			break;
		case 1300:
			desc = "下单成功";
			break;
		case 3101:
			desc = "请在服务器配置跟踪查询接口";
			break;
		default:
			break;
		}

		return desc;
	}

	/*
	 * 将转义标记还原为换行、回车和制表符
	 */
	public String torn(String str) {
		// The combined "okrnok" marker is restored first, before the single markers. For example,
		// "aokrnokb" becomes "a\r\nb".
		str = str.replaceAll("okrnok", "\r\n");
		str = str.replaceAll("okrok", "\r");
		str = str.replaceAll("oknok", "\n");
		str = str.replaceAll("oktok", "\t");
		return str;
	}

	/*
	 * 将换行、回车和制表符转为转义标记
	 */
	public String tookrnok(String str) {
		// The CRLF pair must be replaced before its single characters, so that "a\r\nb" becomes
		// "aokrnokb" and not two separate markers. These patterns hold no regex metacharacters, so
		// replaceAll matches them literally.
		str = str.replaceAll("\r\n", "okrnok");
		str = str.replaceAll("\r", "okrok");
		str = str.replaceAll("\n", "oknok");
		str = str.replaceAll("\t", "oktok");
		return str;
	}

	/*
	 * 去掉换行、回车、制表符及其转义标记
	 */
	public String toemptyrn(String str) {
		// Removes both raw characters and their markers, so text from either tookrnok or raw input
		// ends up on one line.
		str = str.replaceAll("\r\n", "");
		str = str.replaceAll("\r", "");
		str = str.replaceAll("\n", "");
		str = str.replaceAll("\t", "");
		str = str.replaceAll("okrnok", "");
		str = str.replaceAll("okrok", "");
		str = str.replaceAll("oknok", "");
		str = str.replaceAll("oktok", "");
		return str;
	}
}
