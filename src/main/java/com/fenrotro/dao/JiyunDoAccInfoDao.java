/*
 * Fetches a recipient's saved addresses, package types and key-value settings from the server and
 * turns the JSON reply into beans. Each public method builds an action URL from baseurl() and
 * posts the caller's parameter string through httpinvoke. When the returned ResultDesc reports
 * success, the method replaces its JSON data with parsed objects. Both methods keep their outcome
 * in the resultDesc field inherited from BaseDao as well as returning it, so concurrent calls on
 * one instance would share that field. Parse failures set code 106 for JSON errors and 107 for
 * anything else.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.BagDoType;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunDoAccInfoDao extends BaseDao {

	public JiyunDoAccInfoDao(Context context) {
		super(context);
	}
	
	/**
	 * 获取收件信息
	 */
	public ResultDesc trackDoaccs(String pm) {
		resultDesc = new ResultDesc();
		
		String url = baseurl() + "phoneGTrackDoaccs.action";
		resultDesc = httpinvoke(url, pm);
		// On success the reply's data is a JSONObject holding the arrays data_def, data_addr,
		// data_kjlx and data_kvs; if any of them is missing, getJSONArray throws JSONException and
		// the code becomes 106.
		if (resultDesc.isSuccess()) {
			JSONObject result = (JSONObject) resultDesc.getData();
			try {
				DoAccInfo dai = new DoAccInfo();
				// Every data_def entry overwrites the default address, so if the server sends
				// several, the last one becomes defaddr; an empty array leaves it unset.
				for (int i = 0; i < result.getJSONArray("data_def").length(); i++) {
					JSONObject jAddr = (JSONObject) result.getJSONArray("data_def").get(i);
					String phone = jAddr.getString("phone");
					String linkman = jAddr.getString("linkman");
					// The address goes through two decodings in sequence: rntDecode on the raw
					// field, then kdDecode on that result.
					String address = JsonRNT.getInstance().rntDecode(jAddr.getString("address"));
					address = JsonRNT.getInstance().kdDecode(address);
					String post_code = jAddr.getString("post_code");
					String nation = jAddr.getString("nation");
					String city = jAddr.getString("city");
					String id = jAddr.getString("id");
					String b_def = jAddr.getString("b_def");
					// idcard, coname and pro are optional and stay empty strings rather than null
					// when absent, while the fields read with getString above are required and
					// throw if missing.
					String idcard = "";
					if(jAddr.has("idcard")){
						idcard = KDCommon.getInstance().getStr(jAddr.getString("idcard"));
					}
					String coname = "";
					if(jAddr.has("coname")){
						coname = KDCommon.getInstance().getStr(jAddr.getString("coname"));
					}
					String pro = "";
					if(jAddr.has("pro")){
						pro = KDCommon.getInstance().getStr(jAddr.getString("pro"));
						//省市区解密
						pro = JsonRNT.getInstance().kdDecode(pro);
					}
					AccAddr defaddr = new AccAddr();
					defaddr.setPhone(phone);
					defaddr.setLinkman(linkman);
					defaddr.setAddress(address);
					defaddr.setPost_code(post_code);
					defaddr.setNation(nation);
					defaddr.setCity(city);
					defaddr.setId(id);
					defaddr.setB_def(b_def);
					defaddr.setIdcard(idcard);
					defaddr.setConame(coname);
					defaddr.setPro(pro);
					dai.setDefaddr(defaddr);
				}
				// data_addr entries are parsed the same way as data_def, but each is appended to
				// the address list in server order instead of replacing a single value.
				for (int i = 0; i < result.getJSONArray("data_addr").length(); i++) {
					JSONObject jAddr = (JSONObject) result.getJSONArray("data_addr").get(i);
					String phone = jAddr.getString("phone");
					String linkman = jAddr.getString("linkman");
					String address = JsonRNT.getInstance().rntDecode(jAddr.getString("address"));
					address = JsonRNT.getInstance().kdDecode(address);
					String post_code = jAddr.getString("post_code");
					String nation = jAddr.getString("nation");
					String city = jAddr.getString("city");
					String id = jAddr.getString("id");
					String b_def = jAddr.getString("b_def");
					String idcard = "";
					if(jAddr.has("idcard")){
						idcard = KDCommon.getInstance().getStr(jAddr.getString("idcard"));
					}
					String coname = "";
					if(jAddr.has("coname")){
						coname = KDCommon.getInstance().getStr(jAddr.getString("coname"));
					}
					String pro = "";
					if(jAddr.has("pro")){
						pro = KDCommon.getInstance().getStr(jAddr.getString("pro"));
						//省市区解密
						pro = JsonRNT.getInstance().kdDecode(pro);
					}
					AccAddr laddr = new AccAddr();
					laddr.setPhone(phone);
					laddr.setLinkman(linkman);
					laddr.setAddress(address);
					laddr.setPost_code(post_code);
					laddr.setNation(nation);
					laddr.setCity(city);
					laddr.setId(id);
					laddr.setB_def(b_def);
					laddr.setIdcard(idcard);
					laddr.setConame(coname);
					laddr.setPro(pro);
					dai.getLaddr().add(laddr);
				}
				
				List<Dict> list_kjlx = new ArrayList<Dict>();
				for (int i = 0; i < result.getJSONArray("data_kjlx").length(); i++) {
					JSONObject jKjlx = (JSONObject) result.getJSONArray("data_kjlx").get(i);
					String cc_type = jKjlx.getString("cc_type");
					Dict dict=new Dict();
					// Id and code are the 1-based position as text: i + 1 is added as an int
					// before the string concatenation, so index 0 gives "1" and index 2 gives "3".
					dict.setId(i+1+"");
					dict.setCode(i+1+"");
					dict.setName(cc_type);
					list_kjlx.add(dict);
					// The same type names also go into the DoAccInfo as plain strings, so callers
					// get them both as Dict entries in data_two and inside the bean.
					dai.getLkjlx().add(cc_type);
				}
				
				Map<String, String> kvs=new HashMap<String, String>();
				for (int i = 0; i < result.getJSONArray("data_kvs").length(); i++) {
					JSONObject jkvs = (JSONObject) result.getJSONArray("data_kvs").get(i);
					// A repeated key keeps the value from the later entry, since HashMap.put
					// replaces the earlier one.
					kvs.put(jkvs.getString("k"), jkvs.getString("v"));
				}
				// The parsed results are stored only here, after every array has been read, so on
				// any exception data still holds the raw JSONObject and only the code changes.
				resultDesc.setData(dai);
				resultDesc.setData_two(list_kjlx);
				resultDesc.setData_three(kvs);
			} catch (JSONException e) {
				System.out.println("1jse.toString() = " + e.toString());
				resultDesc.setCode("106");
			}
			catch (Exception e) {
				System.out.println("2e.toString() = " + e.toString());
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	/**
	 * 获取包件信息
	 */
	public ResultDesc trackinfos(String pm) {
		resultDesc = new ResultDesc();
		
		String url = baseurl() + "phoneGTrackDoinfos.action";
		resultDesc = httpinvoke(url, pm);
		// On success the reply must hold data_kjlx and data_info; a missing key ends in code 106.
		if (resultDesc.isSuccess()) {
			JSONObject result = (JSONObject) resultDesc.getData();
			try {
				DoAccInfo dai = new DoAccInfo();
				for (int i = 0; i < result.getJSONArray("data_kjlx").length(); i++) {
					JSONObject jKjlx = (JSONObject) result.getJSONArray("data_kjlx").get(i);
					String cc_type = jKjlx.getString("cc_type");
					BagDoType bdt = new BagDoType();
					bdt.setName(cc_type);
					dai.getlBagDoType().add(bdt);
					// The first package type becomes the default selection; an empty data_kjlx
					// leaves no default.
					if(i==0){
						dai.setDefbagdotype(bdt);
					}
				}
				
				// data_info is read as a single string, not an array, and kept as the hint text.
				String dbfs_hint = result.getString("data_info");
				dai.setDbfs_hint(dbfs_hint);
				
				resultDesc.setData(dai);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
}
