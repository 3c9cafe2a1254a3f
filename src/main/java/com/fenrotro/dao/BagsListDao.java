/*
 * Loads and turns the server's parcel and site replies into beans. Each public method posts the
 * caller's udata string through the inherited httpinvoke to one action under baseurl() and stores
 * the result in the shared resultDesc field. savebag and deletebag hand back that reply as it
 * came, with the raw reply JSONObject as data. trackbags, commitBagCb and trackPreSites first
 * check isSuccess, then replace the data with Bag or PreSite objects. A JSON read failure sets
 * code 106 and any other failure 107, leaving the success flag and the raw data as httpinvoke set
 * them.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.Fan_jian;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.Trans2PinYin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BagsListDao extends BaseDao {

	public BagsListDao(Context context) {
		super(context);
	}

	/** 跟踪包裹 */
	public ResultDesc trackbags(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl() + "phoneGTrackBags.action", udata);
		if (resultDesc.isSuccess()) {
			JSONObject rdata = (JSONObject) resultDesc.getData();
			try {
				List<Bag> bags = new ArrayList<Bag>();
				JSONArray jsonData = rdata.getJSONArray("data");

				String sort = "seq";

				// arraySortInt gets the same array held in rdata under "data", which the bag loop
				// below fetches again from rdata.
				KDCommon.getInstance().arraySortInt(jsonData, sort, true);

				String site_more = "";
				HashMap<String, String> data_three = new HashMap<String, String>();
				// Every pair in data_kvs is copied into data_three, and a repeated key keeps its
				// last value. A b_jiyun_site_more value of "1" switches on the multi-site
				// selection rules used below.
				for (int i = 0; i < rdata.getJSONArray("data_kvs").length(); i++) {
					JSONObject obj = (JSONObject) rdata.getJSONArray("data_kvs").get(i);
					if ("b_jiyun_site_more".equals(obj.getString("k"))) {
						site_more = obj.getString("v");
					}
					data_three.put(obj.getString("k"), obj.getString("v"));
				}

				String auto_select_site_id = "";
				for (int i = 0; i < rdata.getJSONArray("data").length(); i++) {
					JSONObject obj = (JSONObject) rdata.getJSONArray("data").get(i);
					String comes_date = obj.getString("comes_at");
					// A JSON null comes back from getString as the text "null", so it is turned
					// into an empty date. Longer values keep their first 16 characters, so a
					// 19-character value loses its last 3.
					if ("null".equals(comes_date))
						comes_date = "";
					if (comes_date.length() > 16) {
						comes_date = comes_date.substring(0, 16);
					}
					String id = obj.getString("id");
					String k_no = obj.getString("k_no");
					String cc = obj.getString("cc");
					String cc_status = obj.getString("cc_status");
					String goods_type = obj.getString("goods_type");
					String traffic_co_name = obj.getString("traffic_co_name");
					String weight = obj.getString("weight");
					String rem = KDCommon.getInstance().getStr(obj.getString("rem"));
					// An empty b_cb is stored as "0", so callers always get some value.
					String b_cb = "" + obj.getString("b_cb");
					if ("".equals(b_cb)) {
						b_cb = "0";
					}

					// Every "null" substring is removed from the image name, not only a whole
					// "null" value.
					String imgname = ("" + obj.getString("imgname")).replace("null", "");
					String w_max = "0";
					if (obj.has("w_max"))
						w_max = KDCommon.getInstance().getStr(obj.getString("w_max"), "0");

					String site_id = "";
					String site_name = "";
					// site_id and site_name are read only when the reply has a site_id key;
					// otherwise both stay empty.
					if (obj.has("site_id")) {
						site_id = KDCommon.getInstance().getStr(obj.getString("site_id"));
						site_name = obj.getString("site_name");
					}
					// 多站点时，自动选中第一个有站点的包裹所属站点
					if ("1".equals(site_more)) {
						if ("".equals(auto_select_site_id) && !"".equals(site_id)) {
							auto_select_site_id = site_id;
						}
					}

					if (obj.has("b_img")) {
						KDCommon.getInstance().getStr(obj.getString("b_img"), "0");
					}

					Bag bag = new Bag();
					bag.setId(id);
					bag.setK_no(k_no);
					bag.setCc(cc);
					bag.setCc_status(cc_status);
					bag.setComes_at(comes_date);
					bag.setGoods_type(goods_type);
					bag.setTraffic_co_name(traffic_co_name);
					bag.setWeight(weight);
					bag.setRem(rem);
					bag.setSite_id(site_id);
					bag.setSite_name(site_name);
					bag.setB_cb(b_cb);
					bag.setImgname(imgname);
					bag.setW_max(w_max);

					// Without the multi-site flag, every bag is selected. With it, a bag is
					// selected when its site equals auto_select_site_id; bags with no site read
					// before the first sited bag are cleared after the loop. Example: sites "",
					// "7", "", "7", "9" give b_sel 0, 1, 0, 1, 0.
					if (!"1".equals(site_more)) {
						bag.setB_sel(1);
					} else {
						if (auto_select_site_id.equals(site_id)) {
							bag.setB_sel(1);
						} else {
							bag.setB_sel(0);
						}
					}
					bags.add(bag);
				}
				// 自动选中的站点在读完全部包裹后才确定
				for (Bag bag : bags) {
					if ("1".equals(site_more) && !auto_select_site_id.equals(bag.getSite_id())) bag.setB_sel(0);
				}
				resultDesc.setData(bags);
				resultDesc.setData_three(data_three);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/** 转存包裹 */
	public ResultDesc savebag(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl() + "phoneGCommitBag.action", udata);
		return resultDesc;
	}

	/** 寄存包裹 */
	public ResultDesc commitBagCb(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl() + "phoneGCommitBagCB.action", udata);
		if (resultDesc.isSuccess()) {
			JSONObject rdata = (JSONObject) resultDesc.getData();
			try {
				Bag bag = null;
				// Only the first element of data is read. An empty array leaves the data as null,
				// so callers must check for null.
				if (rdata.getJSONArray("data").length() > 0) {
					JSONObject obj = (JSONObject) rdata.getJSONArray("data").get(0);
					String id = obj.getString("id");
					String cc = obj.getString("cc");
					String b_cb = "" + obj.getString("b_cb");
					bag = new Bag();
					bag.setId(id);
					bag.setCc(cc);
					bag.setB_cb(b_cb);
				}
				resultDesc.setData(bag);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * 作废包裹
	 */
	public ResultDesc deletebag(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl() + "phoneGDeleteBag.action", udata);
		return resultDesc;
	}

	/**
	 * 搜索站点列表
	 */
	public ResultDesc trackPreSites(String udata) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(baseurl() + "phoneGTrackPreSite.action", udata);
		if (resultDesc.isSuccess()) {
			JSONObject rdata = (JSONObject) resultDesc.getData();
			try {
				List<PreSite> sites = new ArrayList<PreSite>();
				rdata.getString("data");
				// len counts the sites in the reply and decides below whether letter groups are
				// used at all.
				Integer len = rdata.getJSONArray("data").length();
				for (int i = 0; i < rdata.getJSONArray("data").length(); i++) {
					JSONObject obj = (JSONObject) rdata.getJSONArray("data").get(i);
					String id = obj.getString("id");
					String k_no = obj.getString("k_no");
					String code = obj.getString("code");
					String name = obj.getString("name");
					// Each site is labelled with this default group when there are 8 sites or
					// fewer, or when its first letter falls in no group.
					String py = "所有";
					String jian_name = Fan_jian.fantojian(name);
					// 站点较多时按拼音首字母分组
					if (len > 8) {
						// The first pinyin letter is taken from the simplified form of the name.
						// Any letter outside A to Z becomes an unknown label that matches none of
						// the groups below.
						String first = Trans2PinYin.trans2PinYinOne(jian_name);
						String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
						if (str.indexOf(first) == -1) {
							first = "未知";
						}
						str = "ABCD";
						if (str.indexOf(first) != -1)
							py = "ABCD";
						str = "EFG";
						if (str.indexOf(first) != -1)
							py = "EFG";
						str = "HIJK";
						if (str.indexOf(first) != -1)
							py = "HIJK";
						str = "LMN";
						if (str.indexOf(first) != -1)
							py = "LMN";
						// For one letter at most one group matches, so the plain ifs above and
						// this else-if chain agree. For example, "F" passes the A to Z check,
						// matches only "EFG", and py becomes "EFG".
						if ("OPQ".indexOf(first) != -1)
							py = "OPQ";
						else if ("RST".indexOf(first) != -1)
							py = "RST";
						else if ("UVW".indexOf(first) != -1)
							py = "UVW";
						else if ("XYZ".indexOf(first) != -1)
							py = "XYZ";
					}
					PreSite site = new PreSite();
					site.setId(id);
					site.setK_no(k_no);
					site.setCode(code);
					site.setName(name);
					site.setPy(py);
					sites.add(site);
				}
				resultDesc.setData(sites);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
}
