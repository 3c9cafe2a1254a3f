/*
 * Wraps a group of server actions for a phone client: profile, registration, password, feedback,
 * notices, pushes, addresses, share links, codes, coupons, prepaid and score history. Most methods
 * append an action name to baseurl() and send the caller's JSON through the inherited httpinvoke.
 * On success they rebuild the JSON reply as bean objects inside the returned ResultDesc, using
 * data and sometimes data_two. Every call replaces the inherited resultDesc field, so the object
 * returned is the one that field holds until the next call on this instance. Registration and
 * password recovery skip httpinvoke and post a Gson-built ReqJson envelope directly.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.PrepayDtl;
import com.fenrotro.bean.PushCode;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.ScoreDtl;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.ReqJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class MgrUInfoDao extends BaseDao {

	public MgrUInfoDao(Context context) {
		super(context);
	}

	/**
	 * Fetches the profile and returns one EmployeeInfo as data. The same bean is overwritten on
	 * every pass over the data array, so the last element wins. An empty array yields a bean with
	 * nothing set. If parsing fails, only the code changes to 106 or 107, and data keeps whatever
	 * httpinvoke put there.
	 */
	public ResultDesc getuinfo(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGMgrUInfo.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				EmployeeInfo ei = new EmployeeInfo();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);
					Integer k_no = jo_data_one.getInt("k_no");
					String phone = jo_data_one.getString("phone");
					String linkman = jo_data_one.getString("linkman");
					String address = jo_data_one.getString("address");
					// The stored address arrives encoded and is decoded with rntDecode before it
					// goes into the bean. The other fields are copied as they come.
					String address_one = JsonRNT.getInstance().rntDecode(
							address);
					String nation = jo_data_one.getString("nation");
					String city = jo_data_one.getString("city");
					String post_code = jo_data_one.getString("post_code");
					String email = jo_data_one.getString("email");
					String b_email = jo_data_one.getString("b_email");

					ei.setKno(k_no);
					ei.setUphone(phone);
					ei.setLinkman(linkman);
					ei.setAddress(address_one);
					ei.setNation(nation);
					ei.setCity(city);
					ei.setPost_code(post_code);
					ei.setEmail(email);
					ei.setB_email(b_email);

				}
				resultDesc.setData(ei);

			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * The whole request JSON is rntEncoded before sending, unlike updatePassword and getuinfo,
	 * which send it as given. The result is returned without further parsing.
	 */
	public ResultDesc updateuinfo(String json) {
		json = JsonRNT.getInstance().rntEncode(json);
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneUMgrUInfo.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	public ResultDesc updatePassword(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneUMgrUPwd.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * On success, data becomes an Object array of eight strings in a fixed order. Index 0 is uid,
	 * 1 uname_id, 2 uname, 3 employee_id, 4 employee_name, 5 site_id, 6 site_name and 7 b_guoji.
	 * Callers read it by position, so the order here must not change.
	 */
	public ResultDesc phoneGReg(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGReg.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				// Here data is a single object, not an array, unlike most replies in this class. A
				// missing key throws JSONException and sets code 106.
				JSONObject jo_data_one = json_resp.getJSONObject("data");

				String uid = jo_data_one.getString("uid");
				String uname_id = jo_data_one.getString("uname_id");
				String uname = jo_data_one.getString("uname");
				String employee_id = jo_data_one.getString("employee_id");
				String employee_name = jo_data_one
						.getString("employee_name");
				String site_id = jo_data_one.getString("site_id");
				String site_name = jo_data_one.getString("site_name");
				String b_guoji = jo_data_one.getString("b_guoji");

				Object[] obj = { uid, uname_id, uname, employee_id,employee_name, site_id, site_name,b_guoji };
				resultDesc.setData(obj);
			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Serialises the customer with Gson and nests that JSON string as the params of a ReqJson with
	 * a fixed digest and logistics id. It posts the result as the form field data in UTF-8 and
	 * copies code and success from the reply. Data is always set to an empty string.
	 */
	public ResultDesc getBackPassword(CustomerInfo kci) {
		resultDesc = new ResultDesc();
		Gson gson = new Gson();
		String json = gson.toJson(kci);
		reqJson = new ReqJson();
		reqJson.setData_digest("getBackPassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(json);
		gson = new Gson();
		json = gson.toJson(reqJson);
		String ret = "";
		// The server reads the whole envelope from a single form parameter named data, not from a
		// raw request body.
		NameValuePair[] data = { new NameValuePair("data", json) };
		try {
			ret = HttpClientUtil.post(baseurl() + "/phone/getBackPassword.action", data,
					"UTF-8");
			try {
				JSONObject responseJson = new JSONObject(ret);
				String code = getJson(responseJson, "code");
				// success stays at its default unless the reply's success value is exactly the
				// text true. The code and its description are still copied in both cases.
				if (getJson(responseJson, "success").equals("true")) {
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

		} catch (Exception ex) {
			// ExceptionCode turns the transport exception into the description text. Code 500 is
			// reserved for a failed post, not for a bad reply.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}

	/**
	 * Same envelope and reply handling as getBackPassword, with the digest register and the
	 * register action path. Any change to one usually belongs in both.
	 */
	public ResultDesc register(CustomerInfo kci) {
		resultDesc = new ResultDesc();
		Gson gson = new Gson();
		String json = gson.toJson(kci);
		reqJson = new ReqJson();
		reqJson.setData_digest("register");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(json);
		gson = new Gson();
		json = gson.toJson(reqJson);
		String ret = "";
		NameValuePair[] data = { new NameValuePair("data", json) };
		try {
			ret = HttpClientUtil.post(baseurl() + "/phone/register.action", data,
					"UTF-8");
			try {
				JSONObject responseJson = new JSONObject(ret);
				String code = getJson(responseJson, "code");
				if (getJson(responseJson, "success").equals("true")) {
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

		} catch (Exception ex) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(ex));
		}
		return resultDesc;
	}

	/**
	 * Merges two arrays into one FeeBack list: every data_title entry first, then every data_dtl
	 * entry. Callers can tell them apart only by position or by their own fields. Both arrays must
	 * be present, or the whole call ends with code 106.
	 */
	public ResultDesc trackfeebacks(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackFeeBacks.action";
		resultDesc = httpinvoke(url, json);
		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {

				List<FeeBack> feebacks = new ArrayList<FeeBack>();
				for (int i = 0; i < json_resp.getJSONArray("data_title")
						.length(); i++) {
					JSONObject jo_data_title_one = (JSONObject) json_resp.getJSONArray(
							"data_title").get(i);
					String id = jo_data_title_one.getString("id");
					String k_no = jo_data_title_one.getString("k_no");
					String rem = jo_data_title_one.getString("rem");
					String u_id = jo_data_title_one.getString("u_id");
					String u_name = jo_data_title_one.getString("u_name");
					String u_at = jo_data_title_one.getString("u_at");
					// Line breaks travel as the marker text kuaidiok and are turned back into CRLF
					// here. The marker has no regex metacharacters, so replaceAll matches it
					// literally.
					rem = rem.replaceAll("kuaidiok", "\r\n");
					// A JSON null read with getString comes back as the text null. It is blanked
					// so the UI shows nothing.
					if ("null".equals(u_at)) {
						u_at = "";
					}
					// Keeps at most the first 19 characters of the timestamp. For example, a
					// 23-character value is cut to its first 19, and a value of 19 characters or
					// fewer is kept whole.
					if (u_at.length() > 19) {
						u_at = u_at.substring(0, 19);
					}
					FeeBack fb = new FeeBack();
					feebacks.add(fb);
					fb.setId(id);
					fb.setK_no(k_no);
					fb.setRem(rem);
					fb.setU_id(u_id);
					fb.setU_name(u_name);
					fb.setU_at(u_at);

				}

				// Same field mapping as the title loop above. Edits to one loop usually need
				// mirroring in the other.
				for (int i = 0; i < json_resp.getJSONArray("data_dtl")
						.length(); i++) {
					JSONObject jo_data_dtl_one = (JSONObject) json_resp.getJSONArray(
							"data_dtl").get(i);
					String id = jo_data_dtl_one.getString("id");
					String k_no = jo_data_dtl_one.getString("k_no");
					String rem = jo_data_dtl_one.getString("rem");
					String u_id = jo_data_dtl_one.getString("u_id");
					String u_name = jo_data_dtl_one.getString("u_name");
					String u_at = jo_data_dtl_one.getString("u_at");
					rem = rem.replaceAll("kuaidiok", "\r\n");
					if ("null".equals(u_at)) {
						u_at = "";
					}
					if (u_at.length() > 19) {
						u_at = u_at.substring(0, 19);
					}
					FeeBack fb = new FeeBack();
					feebacks.add(fb);
					fb.setId(id);
					fb.setK_no(k_no);
					fb.setRem(rem);
					fb.setU_id(u_id);
					fb.setU_name(u_name);
					fb.setU_at(u_at);
				}

				resultDesc.setData(feebacks);

			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Posts feedback changes to the phoneUMgrKhan action and returns the raw result.
	 */
	public ResultDesc updatefeebacks(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneUMgrKhan.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * Turns the data array into WebKv pairs in server order. Duplicate keys are kept as separate
	 * entries, not merged.
	 */
	public ResultDesc trackwebkvs(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGWebkvs.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				List<WebKv> kvs = new ArrayList<WebKv>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);
					String k = jo_data_one.getString("k");
					String v = jo_data_one.getString("v");

					WebKv kv = new WebKv();
					kvs.add(kv);
					kv.setK(k);
					kv.setV(v);
				}
				resultDesc.setData(kvs);

			} catch (JSONException e1) {
				resultDesc.setCode("106");

			} catch (Exception e2) {
				resultDesc.setCode("107");

			}
		}
		return resultDesc;
	}

	// 查询全部公告信息
	public ResultDesc trackconews(String json) {
		// Each notice gets the same cleanup as feedback: marker text becomes CRLF, null time
		// becomes empty, and time is cut to 19 characters.
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackCoNews.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				List<CoNews> conews = new ArrayList<CoNews>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);
					String id = jo_data_one.getString("id");
					String k_no = jo_data_one.getString("k_no");
					String title = jo_data_one.getString("title");
					String rem = jo_data_one.getString("rem");
					String at = jo_data_one.getString("at");
					rem = rem.replaceAll("kuaidiok", "\r\n");
					if ("null".equals(at)) {
						at = "";
					}
					if (at.length() > 19) {
						at = at.substring(0, 19);
					}
					CoNews cnews = new CoNews();
					conews.add(cnews);
					cnews.setId(id);
					cnews.setK_no(k_no);
					cnews.setTitle(title);
					cnews.setRem(rem);
					cnews.setAt(at);

				}
				resultDesc.setData(conews);

			} catch (JSONException e1) {
				resultDesc.setCode("106");

			} catch (Exception e2) {
				resultDesc.setCode("107");

			}
		}
		return resultDesc;
	}

	// 查询全部推送信息
	public ResultDesc trackpushnews(String json) {
		// Reuses CoNews for push messages. It reads b_readed but no k_no, so k_no stays unset on
		// these beans.
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackPushs.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				List<CoNews> conews = new ArrayList<CoNews>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);
					String id = jo_data_one.getString("id");
					String title = jo_data_one.getString("title");
					String rem = jo_data_one.getString("rem");
					String at = jo_data_one.getString("at");
					String b_readed = jo_data_one.getString("b_readed");
					rem = rem.replaceAll("kuaidiok", "\r\n");
					if ("null".equals(at)) {
						at = "";
					}
					if (at.length() > 19) {
						at = at.substring(0, 19);
					}
					CoNews cnews = new CoNews();
					conews.add(cnews);
					cnews.setId(id);
					cnews.setTitle(title);
					cnews.setRem(rem);
					cnews.setAt(at);
					cnews.setB_readed(b_readed);

				}
				resultDesc.setData(conews);

			} catch (JSONException e1) {
				resultDesc.setCode("106");

			} catch (Exception e2) {
				resultDesc.setCode("107");

			}
		}
		return resultDesc;
	}

	/**
	 * Only the first element of data becomes the AccAddr. Further addresses are ignored, and an
	 * empty array yields an unset AccAddr. The optional data_tye array becomes a Dict list in
	 * data_two, which is empty when the key is absent.
	 */
	public ResultDesc gCustAddr(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGCustAddr.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				AccAddr addr = new AccAddr();
				if (json_resp.getJSONArray("data").length() > 0) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(0);
					String phone = jo_data_one.getString("phone");
					String linkman = jo_data_one.getString("linkman");
					String address = jo_data_one.getString("address");
					// The address is decoded twice, first rntDecode and then kdDecode further
					// down. Removing either step changes what is shown.
					String address_one = JsonRNT.getInstance().rntDecode(
							address);
					String post_code = jo_data_one.getString("post_code");
					String nation = jo_data_one.getString("nation");
					String city = jo_data_one.getString("city");

					// These four fields pass through KDCommon.getStr before use. The earlier
					// fields are taken exactly as getString returns them.
					String coname = KDCommon.getInstance().getStr(
							jo_data_one.getString("coname"));
					String pro = KDCommon.getInstance().getStr(
							jo_data_one.getString("pro"));
					String idcard = KDCommon.getInstance().getStr(
							jo_data_one.getString("idcard"));
					String nationtye = KDCommon.getInstance().getStr(
							jo_data_one.getString("nationtye"));
					
					// pro and the address are kdDecoded before being stored.
					pro = JsonRNT.getInstance().kdDecode(pro);
					address_one =JsonRNT.getInstance().kdDecode(address_one);
					
					String id = jo_data_one.getString("id");
					addr.setPhone(phone);
					addr.setLinkman(linkman);
					addr.setAddress(address_one);
					addr.setPost_code(post_code);
					addr.setNation(nation);
					addr.setCity(city);
					addr.setConame(coname);
					addr.setPro(pro);
					addr.setIdcard(idcard);
					addr.setNationtye(nationtye);
					addr.setId(id);
					// optString, unlike getString, does not throw when b_def is missing. It yields
					// an empty string that then passes through getStr.
					addr.setB_def(KDCommon.getInstance().getStr(jo_data_one.optString("b_def")));

				}
				List<Dict> list = new ArrayList<Dict>();
				
				// has() guards the type list, so replies without data_tye still succeed with an
				// empty list.
				if (json_resp.has("data_tye")) {
					for (int j = 0; j < json_resp.getJSONArray("data_tye")
							.length(); j++) {

						JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray(
								"data_tye").get(j);

						String id = jo_data_one.getString("id");
						String name = jo_data_one.getString("name");

						Dict pc = new Dict();
						list.add(pc);
						pc.setId(id);
						pc.setName(name);
					}
				}

				resultDesc.setData(addr);
				resultDesc.setData_two(list);
			} catch (JSONException e1) {
				resultDesc.setCode("106");

			} catch (Exception e2) {
				resultDesc.setCode("107");

			}
		}
		return resultDesc;
	}

	/**
	 * Creates a new address with the phoneGCommitCustAddr action. The reply is not parsed.
	 */
	public ResultDesc nCustAddr(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGCommitCustAddr.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * Updates an existing address. The reply is returned unparsed, like the create and delete
	 * calls.
	 */
	public ResultDesc uCustAddr(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneUCustAddr.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	public ResultDesc deleteCustAddr(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGDeleteCustAddr.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * Returns the raw httpinvoke result; data stays whatever httpinvoke stored.
	 */
	public ResultDesc trackMyInfo(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGMyInfo.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * Returns early when the call failed. On success, data becomes the WebKv list and data_two the
	 * uchannel string, which must be present. Only JSONException is caught, and it also clears
	 * success and sets a description. Any other exception, such as a failed cast, reaches the
	 * caller.
	 */
	public ResultDesc trackMyShareLink(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGMyShareLink.action";
		resultDesc = httpinvoke(url, json);
		if (!resultDesc.isSuccess()) return resultDesc;

		JSONObject responseJson;
		try {

			responseJson = (JSONObject) resultDesc.getData();
			String uchannel = responseJson.getString("uchannel");
			List<WebKv> kvs = new ArrayList<WebKv>();
			for (int i = 0; i < responseJson.getJSONArray("data").length(); i++) {
				JSONObject jo_data_one = (JSONObject) responseJson.getJSONArray("data")
						.get(i);
				String k = jo_data_one.getString("k");
				String v = jo_data_one.getString("v");

				WebKv kv = new WebKv();
				kv.setK(k);
				kv.setV(v);
				kvs.add(kv);
			}
			resultDesc.setData(kvs);
			resultDesc.setData_two(uchannel);
		} catch (JSONException e) {
			e.printStackTrace();
			resultDesc.setSuccess(false);
			resultDesc.setCode("106");
			resultDesc.setDesc(returnDesc("106"));
		}

		return resultDesc;
	}

	/**
	 * Builds the PushCode list. at_site is cut to 16 characters before the empty-code check, so a
	 * missing at_site still aborts the whole parse even for entries that would be skipped.
	 */
	public ResultDesc trackqjm(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackCodes.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				List<PushCode> pcs = new ArrayList<PushCode>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);

					String at_site = jo_data_one.getString("at_site");
					if (at_site.length() > 16) {
						at_site = at_site.substring(0, 16);
					}

					String id = jo_data_one.getString("id");
					String cc = jo_data_one.getString("cc");
					// Prefixing an empty string has no effect on the value, since getString
					// already returns a String.
					String code = "" + jo_data_one.getString("code");
					String b_used = jo_data_one.getString("b_used");

					// entries without a code are skipped
					if (!"".equals(code)) {
						PushCode pc = new PushCode();
						pcs.add(pc);
						pc.setId(id);
						pc.setCc(cc);
						pc.setCode(code);
						pc.setAt_site(at_site);
						pc.setB_used(b_used);
					}
				}
				resultDesc.setData(pcs);

			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	// 查询优惠券信息
	public ResultDesc trackCoupon(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackCoupon.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				List<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);

					String at_e = jo_data_one.getString("at_e");

					if (at_e.length() > 16) {
						at_e = at_e.substring(0, 16);
					}

					String id = jo_data_one.getString("id");
					String money = jo_data_one.getString("money");
					String code = jo_data_one.getString("code");
					String tye = jo_data_one.getString("tye");
					String money_mini = jo_data_one.getString("money_mini");

					Coupon coupon = new Coupon();
					coupon.setId(id);
					coupon.setMoney(money);
					coupon.setAt_e(at_e);
					coupon.setCode(code);
					coupon.setTye(tye);
					coupon.setMoney_mini(money_mini);

					coupons.add(coupon);

				}
				resultDesc.setData(coupons);

			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/*
	 * 查询预存款明细
	 */
	public ResultDesc trackPrepayDtl(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackMyPrepay.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				String total = json_resp.getString("total");
				List<PrepayDtl> pds = new ArrayList<PrepayDtl>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);

					String id = jo_data_one.getString("id");
					String at = jo_data_one.getString("at");
					String tye = jo_data_one.getString("tye");
					String before_money = jo_data_one.getString("before_money");
					String cur_money = jo_data_one.getString("cur_money");
					String after_money = jo_data_one.getString("after_money");
					String rem = jo_data_one.getString("rem");
					String cc = jo_data_one.getString("cc");

					PrepayDtl pd = new PrepayDtl();
					pd.setId(id);
					pd.setAt(at);
					pd.setTye(tye);
					pd.setBefore_money(before_money);
					pd.setCur_money(cur_money);
					pd.setAfter_money(after_money);
					pd.setCc(cc);
					pd.setRem(rem);

					pds.add(pd);

				}
				resultDesc.setData(pds);
				resultDesc.setData_two(total);
			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/*
	 * 
	 * 查询积分明细接口
	 */
	public ResultDesc trackScoreDtl(String json) {
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackMyScore.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				String total = json_resp.getString("total");
				List<ScoreDtl> sds = new ArrayList<ScoreDtl>();
				for (int i = 0; i < json_resp.getJSONArray("data").length(); i++) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(i);
					String id = jo_data_one.getString("id");
					String at = jo_data_one.getString("at");
					String tye = jo_data_one.getString("tye");
					String before_money = jo_data_one.getString("before_money");
					String cur_money = jo_data_one.getString("cur_money");
					String after_money = jo_data_one.getString("after_money");
					String rem = jo_data_one.getString("rem");
					String cc = jo_data_one.getString("cc");

					ScoreDtl sd = new ScoreDtl();
					sd.setId(id);
					sd.setAt(at);
					sd.setTye(tye);
					sd.setBefore_money(before_money);
					sd.setCur_money(cur_money);
					sd.setAfter_money(after_money);
					sd.setCc(cc);
					sd.setRem(rem);

					sds.add(sd);

				}
				resultDesc.setData(sds);
				resultDesc.setData_two(total);
			} catch (JSONException e1) {
				resultDesc.setCode("106");
			} catch (Exception e2) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Encodes the request with rntEncode, then returns the msg_content of the first data element
	 * as data. An empty array yields an empty string rather than an error.
	 */
	public ResultDesc phoneGTrackPush(String json) {
		json = JsonRNT.getInstance().rntEncode(json);
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGTrackPush.action";
		resultDesc = httpinvoke(url, json);

		if (resultDesc.isSuccess()) {
			JSONObject json_resp = (JSONObject) resultDesc.getData();
			try {
				String msg_content = "";
				if (json_resp.getJSONArray("data").length() > 0) {
					JSONObject jo_data_one = (JSONObject) json_resp.getJSONArray("data")
							.get(0);
					msg_content = jo_data_one.getString("msg_content");
				}
				resultDesc.setData(msg_content);
			} catch (JSONException e1) {
				resultDesc.setCode("106");

			} catch (Exception e2) {
				resultDesc.setCode("107");

			}
		}
		return resultDesc;
	}

	/**
	 * Marks a push as read. The request is rntEncoded and the reply is returned unparsed.
	 */
	public ResultDesc phoneGCommitPushRead(String json) {
		json = JsonRNT.getInstance().rntEncode(json);
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGCommitPushRead.action";
		resultDesc = httpinvoke(url, json);

		return resultDesc;
	}

	/*
	 * 推送信息，更新token值
	 */
	public ResultDesc phoneGCommitToken(String json) {
		json = JsonRNT.getInstance().rntEncode(json);
		resultDesc = new ResultDesc();
		String url = baseurl() + "phoneGCommitToken.action";
		resultDesc = httpinvoke(url, json);
		return resultDesc;
	}

}
