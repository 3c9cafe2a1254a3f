/*
 * Wraps the app's server actions as methods. Each one builds an action URL from baseurl() and
 * sends the caller's data string through httpinvoke. When the reply reports success, it turns the
 * returned JSONObject into beans such as Bag, Bill, Dict, Track, Coupon and WebKv, stored back in
 * the same ResultDesc. The data, data_two, data_three and data_four slots hold different things
 * per method, so callers must know each layout. While parsing, a JSONException sets code 106 and
 * any other exception sets 107; either way the data slot keeps the raw JSONObject, because parsed
 * values are stored only as the last steps of the try block. Most methods assign the reply to the
 * inherited resultDesc field, so a later call on the same instance replaces it; queryBags and
 * commitwebpay use locals instead.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * http请求处理层
 */
public class KhanDao extends BaseDao {

	/**
	 * Passes the Android Context up to BaseDao; the methods below rely on the inherited baseurl(),
	 * httpinvoke, toemptyrn and resultDesc.
	 */
	public KhanDao(Context ctx) {
		super(ctx);
	}
	/**
	 * 我的包裹
	 */
	public ResultDesc queryBags(String data)
	{
		// On success, data becomes the List<Bag>, data_three a Map built from data_kvs, and
		// data_four the notices as a Dict list; data_two is left as httpinvoke set it.
		String baseUri = baseurl()+"phoneGTrackBags.action";
		ResultDesc result = httpinvoke(baseUri,data);
		// When isSuccess is false, the reply is returned untouched, with whatever code and data
		// httpinvoke gave it.
		if(result.isSuccess())
		{
			JSONObject json = (JSONObject)result.getData();
			try
			{
				List<Bag> bags = new ArrayList<Bag>();
				JSONArray jsonArr = json.getJSONArray("data");
				// Bags are built in the order arraySortInt returns for the key seq with true as
				// its flag, not in the order of the reply's data array.
				List<JSONObject> jns = KDCommon.getInstance().arraySortInt(jsonArr, "seq",true); 
				for(int i=0;i<jns.size();i++)
				{
					JSONObject jn = jns.get(i);
					String at = jn.getString("comes_at");
					// A JSON null arrives from getString as the text "null" and is mapped to ""
					// here. Values longer than 16 characters keep only their first 16, so a
					// 19-character time with seconds loses its last three.
					if("null".equals(at)){at="";}
					if(at.length()>16){at = at.substring(0, 16);}
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String cc = jn.getString("cc");
					String cc_status = jn.getString("cc_status");
					String goods_type = jn.getString("goods_type");
					String traffic_co_name = jn.getString("traffic_co_name");
					String weight = jn.getString("weight");
					String rem = KDCommon.getInstance().getStr(jn.getString("rem"));//未填写说明默认为""
					String b_cb = "";
					b_cb = b_cb+jn.getString("b_cb");
					// An empty b_cb is stored as "0", so the Bag never gets an empty b_cb from
					// this path.
					if("".equals(b_cb)){b_cb = "0";}
					String imgname = ""+jn.getString("imgname");
					// replace drops every occurrence of the four letters null, so a null image
					// name becomes "" and a longer name containing them loses them too.
					imgname = imgname.replace("null", "");
					String site_id = "";
					String site_name= "";
					// site_id is optional, but when it is present site_name must be too; otherwise
					// getString throws and the whole call ends with code 106.
					if(jn.has("site_id"))
					{
						site_id = jn.getString("site_id");
						site_name = jn.getString("site_name");
					}
					String bImg="0";
					String w_max = "0";
					// b_img and w_max both stay "0" when the item has no b_img key. w_max is read
					// only inside this branch, so an item with b_img but no w_max fails the call
					// with code 106.
					if(jn.has("b_img"))
					{
						bImg = KDCommon.getInstance().getStr(jn.getString("b_img"),"0");
						w_max = KDCommon.getInstance().getStr(jn.getString("w_max"),"0");
					}
					Bag bag = new Bag();
					bag.setId(id);
					bag.setK_no(k_no);
					bag.setCc(cc);
					bag.setCc_status(cc_status);
					bag.setComes_at(at);
					bag.setGoods_type(goods_type);
					bag.setTraffic_co_name(traffic_co_name);
					bag.setWeight(weight);
					bag.setRem(rem);
					bag.setSite_id(site_id);
					bag.setSite_name(site_name);
					bag.setB_cb(b_cb);
					bag.setImgname(imgname);
					bag.setB_img(bImg);
					bag.setW_max(w_max);
					bag.setB_sel(1);//默认选中
					bags.add(bag);
				}
				//data_kvs
				Map<String,String> kvs = new HashMap<String,String>();
				// data_kvs is required: without it the method ends with code 106 even though every
				// bag parsed. For a repeated k, the HashMap keeps the last value.
				for(int i=0;i<json.getJSONArray("data_kvs").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data_kvs").get(i);
					String k = jn.getString("k");
					String v = jn.getString("v");
					kvs.put(k, v);
				}
				//data_readnews 我的通知
				List<Dict> readnews = new ArrayList<Dict>();
				// data_readnews is optional; when it is absent, data_four still gets an empty list
				// rather than null.
				if(json.has("data_readnews"))
				{
					for(int i=0;i<json.getJSONArray("data_readnews").length();i++)
					{
						JSONObject jn = (JSONObject)json.getJSONArray("data_readnews").get(i);
						String id = jn.getString("id");
						String title = jn.getString("title");
						// at is not stored, but reading it means a notice without an at key still
						// aborts the parse with code 106.
						@SuppressWarnings("unused")
						String at = jn.getString("at");
						
						Dict readnew = new Dict();
						// The Dict goes into the list before its fields are set; the list holds
						// the same reference, so the setters below still show up in it.
						readnews.add(readnew);
						readnew.setId(id);
						// code and rem are filled with "" because only id and title from each
						// notice are kept.
						readnew.setCode("");
						readnew.setName(title);
						readnew.setRem("");
					}
				}
				result.setData(bags);
				result.setData_three(kvs);
				result.setData_four(readnews);
			}catch(JSONException ej)
			{
				result.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				result.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return result;
	}
	/**
	 * 用户资料更新
	 */
	public ResultDesc updateUserInfo(String data)
	{
		// The payload is encoded with JsonRNT before sending, unlike every other method here,
		// which sends data as given; the reply is returned without parsing.
		data = JsonRNT.getInstance().rntEncode(data);//加密
		resultDesc = new ResultDesc();
		String baseUri = baseurl()+"phoneUMgrUInfo.action";
		resultDesc = httpinvoke(baseUri,data);
		return resultDesc;
	}
	/**
	 * 注册
	 */
	public ResultDesc phoneGReg(String data)
	{
		// On success, data becomes the fixed-order Object array built below, and all eight keys
		// must be present under data or the call ends with code 106.
		resultDesc = new ResultDesc();
		String baseUri = baseurl()+"phoneGReg.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				// data must be a JSON object; if it is missing or of another type, getJSONObject
				// throws and the code becomes 106.
				JSONObject jn = json.getJSONObject("data");
				String uid = jn.getString("uid");
				String uname_id = jn.getString("uname_id");
				String uname = jn.getString("uname");
				String emp_id = jn.getString("employee_id");
				String employee_name = jn.getString("employee_name");
				String site_id = jn.getString("site_id");
				String site_name = jn.getString("site_name");
				String b_guoji = jn.getString("b_guoji");
				// Callers read this array by position: 0 uid, 1 uname_id, 2 uname, 3 employee_id,
				// 4 employee_name, 5 site_id, 6 site_name, 7 b_guoji, so keep this order when editing.
				Object[] result = new Object[]{uid,uname_id,uname,emp_id,employee_name,site_id,site_name,b_guoji};
				resultDesc.setData(result);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 客服电话列表
	 */
	public ResultDesc trackCustService(String data)
	{
		resultDesc = new ResultDesc();
		// Uses the same action as trackWebkvs but keeps only the data_areacode array, so the two
		// methods differ only in which part of the reply they parse.
		String baseUri = baseurl()+"phoneGWebkvs.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				List<Dict> areacodes = new ArrayList<Dict>();
				JSONArray jsonArr = json.getJSONArray("data_areacode");
				for(int i=0;i<jsonArr.length();i++)
				{
					JSONObject jn = (JSONObject)jsonArr.get(i);
					// Dict id, code and name come from the JSON keys id, code and name in that
					// order.
					String id = jn.getString("id");
					String code = jn.getString("code");
					String name = jn.getString("name");
					
					Dict a = new Dict();
					areacodes.add(a);
					a.setId(id);
					a.setCode(code);
					a.setName(name);
				}
				// data becomes the List<Dict> in reply order; an empty data_areacode array gives
				// an empty list, not an error.
				resultDesc.setData(areacodes);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * webkvs
	 */
	public ResultDesc trackWebkvs(String data)
	{
		resultDesc = new ResultDesc();
		// Reads the reply's data array as ordered WebKv pairs; unlike the Map built in queryBags,
		// repeated keys all survive here.
		String baseUri = baseurl()+"phoneGWebkvs.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				List<WebKv> kvs = new ArrayList<WebKv>();
				JSONArray jsonArr = json.getJSONArray("data");
				for(int i=0;i<jsonArr.length();i++)
				{
					JSONObject jn = (JSONObject)jsonArr.get(i);
					String k = jn.getString("k");
					String v = jn.getString("v");
					
					WebKv kv = new WebKv();
					kvs.add(kv);
					kv.setK(k);
					kv.setV(v);
				}
				resultDesc.setData(kvs);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 保存客服电话信息
	 */
	public ResultDesc saveCustService(String data)
	{
		resultDesc = new ResultDesc();
		// link_man and link_phone are read from the top level of the reply, not from a data
		// object, and go to data and data_two respectively.
		String baseUri = baseurl()+"phoneUServiceNo.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				String link_man =json.getString("link_man");
				String link_phone =json.getString("link_phone");

				resultDesc.setData(link_man);
				resultDesc.setData_two(link_phone);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 取得站点地址列表
	 */
	public ResultDesc trackSiteAddr(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data becomes a List<AccAddr> in reply order; addr is stored as address and
		// pc as post_code.
		String baseUri = baseurl()+"phoneGTrackSiteAddr.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				List<AccAddr> addrs = new ArrayList<AccAddr>();
				JSONArray jsonArr = json.getJSONArray("data");
				for(int i=0;i<jsonArr.length();i++)
				{
					JSONObject jn = (JSONObject)jsonArr.get(i);
					String id = jn.getString("id");
					String name = jn.getString("name");
					String phone = jn.getString("phone");
					String linkman = jn.getString("linkman");
					String addr = jn.getString("addr");
					String pc = jn.getString("pc");
					@SuppressWarnings("unused")
					String ww = jn.getString("ww");
					
					AccAddr a = new AccAddr();
					addrs.add(a);
					a.setId(id);
					a.setName(name);
					a.setPhone(phone);
					a.setLinkman(linkman);
					a.setAddress(addr);
					a.setPost_code(pc);
				}
				resultDesc.setData(addrs);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 取得中转地列表
	 */
	public ResultDesc trackPreSites(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data becomes a List<PreSite> in reply order, with id, k_no, code, name and
		// py copied as read.
		String baseUri = baseurl()+"phoneGTrackPreSite.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				List<PreSite> presites = new ArrayList<PreSite>();
				JSONArray jsonArr = json.getJSONArray("data");
				for(int i=0;i<jsonArr.length();i++)
				{
					JSONObject jn = (JSONObject)jsonArr.get(i);
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String code = jn.getString("code");
					String name = jn.getString("name");
					String py = jn.getString("py");

					PreSite presite = new PreSite();
					presites.add(presite);
					presite.setId(id);
					presite.setK_no(k_no);
					presite.setCode(code);
					presite.setName(name);
					presite.setPy(py);
				}
				resultDesc.setData(presites);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 找回用户密码
	 */
	public ResultDesc backUserPwd(String data)
	{
		resultDesc = new ResultDesc();
		// Returns the httpinvoke reply unparsed; success or failure is whatever that reply
		// reports.
		String baseUri = baseurl()+"phoneGCommitPwdEmail.action";
		resultDesc = httpinvoke(baseUri,data);

		return resultDesc;
	}
	
	/**
	 * 跟踪交易
	 */
	public ResultDesc trackBillsOpt(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data becomes a List<Bill>, one per item of the data array, in reply order.
		String baseUri = baseurl()+"phoneGTrackBillsOpt.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				List<Bill> bills = new ArrayList<Bill>();
				// The data array is looked up again on each pass of the loop and per item; every
				// lookup reads the same key, so results match a single lookup.
				for(int i=0;i<json.getJSONArray("data").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data").get(i);
					String rec_at = jn.getString("rec_at");
					// rec_at and opt_at follow the same rule as comes_at in queryBags: the text
					// "null" becomes "" and anything longer than 16 characters is cut to 16.
					if("null".equals(rec_at)){rec_at="";}
					if(rec_at.length()>16){rec_at = rec_at.substring(0, 16);}
					
					String opt_at = jn.getString("opt_at");
					if("null".equals(opt_at)){opt_at="";}
					if(opt_at.length()>16){opt_at = opt_at.substring(0, 16);}
					
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String cc = jn.getString("cc");
					String co_name = jn.getString("co_name");
					String piece = jn.getString("piece");
					String weight = jn.getString("weight");
					String fee_freight = jn.getString("fee_freight");
					String order_type = jn.getString("order_type");
					String opt_content = jn.getString("opt_content");
					String bill_status = jn.getString("bill_status");
					String accept_man = jn.getString("accept_man");
					String accept_man_phone = jn.getString("accept_man_phone");
					String accept_man_address = jn.getString("accept_man_address");
					String rem = jn.getString("rem");
					String weight_bill = jn.getString("weight_bill");
					String fee_bill = jn.getString("fee_bill");
					String bill_rem = jn.getString("bill_rem");
					String b_pay = jn.getString("b_pay");
					String b_pay_cust = jn.getString("b_pay_cust");
					// b_web must be present in each item for the parse to succeed, though setB_web
					// below stores "0" rather than this value.
					String b_web = jn.getString("b_web");
					String imgname = ""+jn.getString("imgname");
					
					// Only rem gets the "null" text mapped to "" before toemptyrn;
					// accept_man_address and bill_rem go to toemptyrn as read.
					if("null".equals(rem)){rem="";}
					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					
					Bill bill = new Bill();
					bill.setId(id);
					bill.setK_no(k_no);
					bill.setCc(cc);
					bill.setCo_name(co_name);
					bill.setPiece(piece);
					bill.setWeight(weight);
					bill.setFee_freight(fee_freight);
					bill.setRec_at(rec_at);
					bill.setOrder_type(order_type);
					bill.setOpt_at(opt_at);
					bill.setOpt_content(opt_content);
					bill.setBill_status(bill_status);
					bill.setAccept_man(accept_man);
					bill.setAccept_man_phone(accept_man_phone);
					bill.setAccept_man_address(accept_man_address);
					bill.setRem(rem);
					bill.setWeight_bill(weight_bill);
					bill.setFee_bill(fee_bill);
					bill.setBill_rem(bill_rem);
					bill.setB_pay(b_pay);
					bill.setB_pay_cust(b_pay_cust);
					bill.setB_web("0");
					bill.setImgname(imgname);
					
					bills.add(bill);
				}
				resultDesc.setData(bills);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 获取跟踪详情
	 */
	public ResultDesc trackOrderDtl(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data is the Bill from the first data_main item, or null when data_main is
		// empty; data_two is the List<Bag> and data_three the Map from data_kvs.
		String baseUri = baseurl()+"phoneGTrackBillsDtl.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				Bill bill = null;
				if(json.getJSONArray("data_main").length()>0)
				{
					// Only the first data_main item is read; any further items are ignored.
					JSONObject jn = (JSONObject)json.getJSONArray("data_main").get(0);
					String rec_at = jn.getString("rec_at");
					// Unlike trackBillsOpt, rec_at and opt_at get no "null" mapping here, only the
					// 16-character cut.
					if(rec_at.length()>16){rec_at = rec_at.substring(0, 16);}
					
					String opt_at = jn.getString("opt_at");
					if(opt_at.length()>16){opt_at = opt_at.substring(0, 16);}
					
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String cc = jn.getString("cc");
					String co_name = jn.getString("co_name");
					String piece = jn.getString("piece");
					String weight = jn.getString("weight");
					String fee_freight = jn.getString("fee_freight");
					String order_type = jn.getString("order_type");
					String opt_content = jn.getString("opt_content");
					String bill_status = jn.getString("bill_status");
					String accept_man = jn.getString("accept_man");
					String accept_man_phone = jn.getString("accept_man_phone");
					String accept_man_address = jn.getString("accept_man_address");
					String rem = jn.getString("rem");
					String weight_bill = jn.getString("weight_bill");
					String fee_bill = jn.getString("fee_bill");
					String bill_rem = jn.getString("bill_rem");
					String dest_name_src = jn.getString("dest_name_src");
					String pro = jn.getString("pro");
					String b_pay = jn.getString("b_pay");
					String b_pay_cust = jn.getString("b_pay_cust");
					
					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					
					bill = new Bill();
					bill.setId(id);
					bill.setK_no(k_no);
					bill.setCc(cc);
					bill.setCo_name(co_name);
					bill.setPiece(piece);
					bill.setWeight(weight);
					bill.setFee_freight(fee_freight);
					bill.setRec_at(rec_at);
					bill.setOrder_type(order_type);
					bill.setOpt_at(opt_at);
					bill.setOpt_content(opt_content);
					bill.setBill_status(bill_status);
					bill.setAccept_man(accept_man);
					bill.setAccept_man_phone(accept_man_phone);
					bill.setAccept_man_address(accept_man_address);
					bill.setRem(rem);
					bill.setWeight_bill(weight_bill);
					bill.setFee_bill(fee_bill);
					bill.setBill_rem(bill_rem);
					bill.setDest_name_src(dest_name_src);
					bill.setPro(pro);
					bill.setB_pay(b_pay);
					bill.setB_pay_cust(b_pay_cust);
				}
				
				List<Bag> bags = new ArrayList<Bag>();
				for(int i=0;i<json.getJSONArray("data").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data").get(i);
					String at = jn.getString("comes_at");
					if("null".equals(at)){at="";}
					if(at.length()>16){at = at.substring(0, 16);}
					
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String cc = jn.getString("cc");
					String cc_status = jn.getString("cc_status");
					String goods_type = jn.getString("goods_type");
					String traffic_co_name = jn.getString("traffic_co_name");
					String weight = jn.getString("weight");
					String rem = jn.getString("rem");
					String site_id= "";
					String site_name= "";
					
					// site_id is optional as in queryBags; when present, site_name is required.
					if(jn.has("site_id"))
					{
						site_id = jn.getString("site_id");
						site_name = jn.getString("site_name");
					}
					
					if("null".equals(rem)){rem="";}
					// These bags carry no b_cb, imgname, b_img, w_max or selection flag, unlike
					// the ones queryBags builds.
					Bag bag = new Bag();
					bag.setId(id);
					bag.setK_no(k_no);
					bag.setCc(cc);
					bag.setCc_status(cc_status);
					bag.setComes_at(at);
					bag.setGoods_type(goods_type);
					bag.setTraffic_co_name(traffic_co_name);
					bag.setWeight(weight);
					bag.setRem(rem);
					bag.setSite_id(site_id);
					bag.setSite_name(site_name);
					
					bags.add(bag);
				}
				//data_kvs
				Map<String,String> kvs = new HashMap<String,String>();
				for(int i=0;i<json.getJSONArray("data_kvs").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data_kvs").get(i);
					String k = jn.getString("k");
					String v = jn.getString("v");
					kvs.put(k, v);
				}
				resultDesc.setData(bill);
				resultDesc.setData_two(bags);
				resultDesc.setData_three(kvs);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 提交直发订单
	 */
	public ResultDesc commitorder(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data is the Bill from the first item of data, or null when data is empty,
		// and data_three is the Map from data_kvs; data_two is not set here.
		String baseUri = baseurl()+"phoneGCommitOrder.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				Bill bill = null;
				if(json.getJSONArray("data").length()>0)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data").get(0);
					String rec_at = jn.getString("rec_at");
					if(rec_at.length()>16){rec_at = rec_at.substring(0, 16);}
					String opt_at = jn.getString("opt_at");
					if(opt_at.length()>16){opt_at = opt_at.substring(0, 16);}
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String cc = jn.getString("cc");
					String co_name = jn.getString("co_name");
					String piece = jn.getString("piece");
					String weight = jn.getString("weight");
					String fee_freight = jn.getString("fee_freight");
					String order_type = jn.getString("order_type");
					String opt_content = jn.getString("opt_content");
					String bill_status = jn.getString("bill_status");
					String accept_man = jn.getString("accept_man");
					String accept_man_phone = jn.getString("accept_man_phone");
					String accept_man_address = jn.getString("accept_man_address");
					String rem = jn.getString("rem");
					String weight_bill = jn.getString("weight_bill");
					String fee_bill = jn.getString("fee_bill");
					String bill_rem = jn.getString("bill_rem");
					String dest_name_src = jn.getString("dest_name_src");
					String pro = jn.getString("pro");
					
					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					
					bill = new Bill();
					bill.setId(id);
					bill.setK_no(k_no);
					bill.setCc(cc);
					bill.setCo_name(co_name);
					bill.setPiece(piece);
					bill.setWeight(weight);
					if(fee_freight==null){fee_freight="";}
					// An empty fee_freight is stored as "0.0", so a bill from this path never
					// carries an empty fee_freight.
					if("".equals(fee_freight)){fee_freight = "0.0";}
					bill.setFee_freight(fee_freight);
					bill.setRec_at(rec_at);
					bill.setOrder_type(order_type);
					bill.setOpt_at(opt_at);
					bill.setOpt_content(opt_content);
					bill.setBill_status(bill_status);
					bill.setAccept_man(accept_man);
					bill.setAccept_man_phone(accept_man_phone);
					bill.setAccept_man_address(accept_man_address);
					bill.setRem(rem);
					bill.setWeight_bill(weight_bill);
					bill.setFee_bill(fee_bill);
					bill.setBill_rem(bill_rem);
					bill.setDest_name_src(dest_name_src);
					bill.setPro(pro);
				}
				//data_kvs
				Map<String,String> kvs = new HashMap<String,String>();
				for(int i=0;i<json.getJSONArray("data_kvs").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data_kvs").get(i);
					String k = jn.getString("k");
					String v = jn.getString("v");
					kvs.put(k, v);
				}
				resultDesc.setData(bill);
				resultDesc.setData_three(kvs);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * 提交交易结果
	 */
	public ResultDesc commitpay(String data)
	{
		resultDesc = new ResultDesc();
		String baseUri = baseurl()+"phoneGCommitPay.action";
		// Returns the httpinvoke reply unparsed.
		resultDesc = httpinvoke(baseUri,data);
		return resultDesc;
	}
	/**
	 * initpay
	 */
	public ResultDesc commitInitPay(String data)
	{
		resultDesc = new ResultDesc();
		String baseUri = baseurl()+"phoneGInitPay.action";
		// Returns the httpinvoke reply unparsed.
		resultDesc = httpinvoke(baseUri,data);
		return resultDesc;
	}
	/**
	 * 提交接口
	 */
	public String commitwebpay(String data)
	{
		// Posts data directly as the single form field udata in UTF-8 and returns the raw reply
		// text, with no ResultDesc and no JSON parsing.
		String baseUri = baseurl()+"phoneGCommitWebPay.action";
		String charsetName = "UTF-8";
		NameValuePair [] param = {new NameValuePair("udata",data),};
		String result = null;
		try {
			result = HttpClientUtil.post(baseUri,param,charsetName);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 提交支付结果
	 */
	public ResultDesc commitpayed(String data)
	{
		resultDesc = new ResultDesc();
		String baseUri = baseurl()+"phoneGPayed.action";
		// Returns the httpinvoke reply unparsed.
		resultDesc = httpinvoke(baseUri,data);
		return resultDesc;
	}
	/**
	 * 获取跟踪详情
	 */
	public ResultDesc trackDtl(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data is the Bill from the first data_main item, or null when data_main is
		// empty, and data_two is the List<Track>.
		String baseUri = baseurl()+"phoneGTrackDtl.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				Bill bill = null;
				if(json.getJSONArray("data_main").length()>0)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data_main").get(0);
					String rec_at = jn.getString("rec_at");
					if(rec_at.length()>16){rec_at = rec_at.substring(0, 16);}
					String opt_at = jn.getString("opt_at");
					if(opt_at.length()>16){opt_at = opt_at.substring(0, 16);}
					String id = jn.getString("id");
					String k_no = jn.getString("k_no");
					String cc = jn.getString("cc");
					String co_name = jn.getString("co_name");
					String piece = jn.getString("piece");
					String weight = jn.getString("weight");
					String fee_freight = jn.getString("fee_freight");
					String order_type = jn.getString("order_type");
					String opt_content = jn.getString("opt_content");
					String bill_status = jn.getString("bill_status");
					String accept_man = jn.getString("accept_man");
					String accept_man_phone = jn.getString("accept_man_phone");
					String accept_man_address = jn.getString("accept_man_address");
					String rem = jn.getString("rem");
					String weight_bill = jn.getString("weight_bill");
					String fee_bill = jn.getString("fee_bill");
					String bill_rem = jn.getString("bill_rem");
					String dest_name_src = jn.getString("dest_name_src");
					String pro = jn.getString("pro");
					
					// cnt_f is passed through getStr with "1" as the second argument and stored on
					// the Bill via setCnt_f.
					String carray_person_needed = KDCommon.getInstance().getStr(jn.getString("cnt_f"),"1");
					
					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					
					bill = new Bill();
					bill.setId(id);
					bill.setK_no(k_no);
					bill.setCc(cc);
					bill.setCo_name(co_name);
					bill.setPiece(piece);
					bill.setWeight(weight);
					bill.setFee_freight(fee_freight);
					bill.setRec_at(rec_at);
					bill.setOrder_type(order_type);
					bill.setOpt_at(opt_at);
					bill.setOpt_content(opt_content);
					bill.setBill_status(bill_status);
					bill.setAccept_man(accept_man);
					bill.setAccept_man_phone(accept_man_phone);
					bill.setAccept_man_address(accept_man_address);
					bill.setRem(rem);
					bill.setWeight_bill(weight_bill);
					bill.setFee_bill(fee_bill);
					bill.setBill_rem(bill_rem);
					bill.setDest_name_src(dest_name_src);
					bill.setPro(pro);
					bill.setCnt_f(carray_person_needed);
				}
				List<Track> tracks = new ArrayList<Track>();
				// The data array is required even when data_main is empty, and each item needs
				// both time and context.
				for(int i=0;i<json.getJSONArray("data").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data").get(i);
					String time = jn.getString("time");
					// Track times keep up to 19 characters, three more than the 16 used for bill
					// times; shorter values are kept whole.
					if(time.length()>19){time = time.substring(0, 19);}
					String context =jn.getString("context");
					Track t = new Track();
					t.setOpt_at(time);
					t.setOpt_content(context);
					tracks.add(t);
				}
				resultDesc.setData(bill);
				resultDesc.setData_two(tracks);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
	/**
	 * web支付接口
	 */
	public ResultDesc trackwebpay(String data)
	{
		resultDesc = new ResultDesc();
		// On success, data is the List<Coupon>, data_two the List<WebKv>, and data_three a Bill
		// holding only the four fee and coupon fields read from the top level.
		String baseUri = baseurl()+"phoneGTrackDoWeb.action";
		resultDesc = httpinvoke(baseUri,data);
		if(resultDesc.isSuccess())
		{
			JSONObject json = (JSONObject)resultDesc.getData();
			try
			{
				Bill bill = new Bill();
				// All four keys are read from the top level before any coupon; if one is missing,
				// the call ends with code 106 and no slot is replaced.
				bill.setFee_bill(json.getString("fee_bill"));
				bill.setCoupon_id(json.getString("coupon_id"));
				bill.setCoupon_money(json.getString("coupon_money"));
				bill.setFee_last(json.getString("fee_last"));

				List<Coupon> coupons = new ArrayList<Coupon>();

				for(int i=0;i<json.getJSONArray("data").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data").get(i);
					String at_e = jn.getString("at_e");
					// Coupon end times are cut to their first 16 characters, the same as bill
					// times.
					if(at_e.length()>16){at_e = at_e.substring(0, 16);}
					String id = jn.getString("id");
					String money =jn.getString("money");
					String code = jn.getString("code");
					String tye = jn.getString("tye");

					Coupon c = new Coupon();
					c.setId(id);
					c.setMoney(money);
					c.setAt_e(at_e);
					c.setCode(code);//优惠码
					c.setTye(tye);//类型
					coupons.add(c);
				}
				//data_kvs
				List<WebKv> kvs = new ArrayList<WebKv>();
				// data_kvs is kept here as an ordered WebKv list rather than a Map, so order and
				// repeated keys survive.
				for(int i=0;i<json.getJSONArray("data_kvs").length();i++)
				{
					JSONObject jn = (JSONObject)json.getJSONArray("data_kvs").get(i);
					String k = jn.getString("k");
					String v = jn.getString("v");

					WebKv kv = new WebKv();
					kv.setK(k);
					kv.setV(v);
					kvs.add(kv);
				}
				resultDesc.setData(coupons);
				resultDesc.setData_two(kvs);
				resultDesc.setData_three(bill);
			}catch(JSONException ej)
			{
				resultDesc.setCode("106");//no data return ,please check
			}catch(Exception ex)
			{
				resultDesc.setCode("107");//while you call service we encounter error,please try again later
			}
		}
		return resultDesc;
	}
}
