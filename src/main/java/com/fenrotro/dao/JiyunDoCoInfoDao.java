/*
 * Loads the choices for one destination (sub-destinations, carriers, fee quotes, sites, key-value
 * settings and areas) and maps each JSON array onto beans. trackDos posts the parameter string to
 * the phoneGTrackDos action via httpinvoke. On success it packs four results into the shared
 * resultDesc: the DoCoInfo bean as data, and lists of sites, key-values and areas as data_two to
 * data_four. data_dest, data_traffic and data_fee are required, while the other three arrays may
 * be absent and then yield empty lists.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCo;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.bean.WebKv;
import com.fenrotro.db.entity.DestInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunDoCoInfoDao extends BaseDao {

	public JiyunDoCoInfoDao(Context context) {
		super(context);
	}
	
	/**
	 * 查询目的地下辖物流公司、快递点
	 */
	public ResultDesc trackDos(String pm) {
		resultDesc = new ResultDesc();
		
		String url = baseurl() + "phoneGTrackDos.action";
		resultDesc = httpinvoke(url, pm);
		if (resultDesc.isSuccess()) {
			JSONObject result = (JSONObject) resultDesc.getData();
			try {
				DoCoInfo dco = new DoCoInfo();
				// dt starts as the "请选择" placeholder and is replaced by the first non-empty dt
				// found among the fee entries; later ones are ignored.
				dco.setDt("请选择");
				for (int i = 0; i < result.getJSONArray("data_dest").length(); i++) {
					JSONObject jDest = (JSONObject) result.getJSONArray("data_dest").get(i);
					String py = jDest.getString("py");
					String dest_name = jDest.getString("dest_name");
					DestInfo destinfo = new DestInfo();
					destinfo.setPy(py);
					destinfo.setName(dest_name);
					dco.getLdest().add(destinfo);
				}
				for (int i = 0; i < result.getJSONArray("data_traffic").length(); i++) {
					JSONObject jTraf = (JSONObject) result.getJSONArray("data_traffic").get(i);
					String id = jTraf.getString("id");
					String co_id = jTraf.getString("co_id");
					String k_no = jTraf.getString("k_no");
					String code = jTraf.getString("code");
					String name = jTraf.getString("name");
					String rem = jTraf.getString("rem");
					String name_ft = jTraf.getString("name_ft");
					String w_first = jTraf.getString("w_first");
					String w_next = jTraf.getString("w_next");
					TrafficCo trafficco = new TrafficCo();
					// The bean is added to the list before its fields are set; this works because
					// the list holds the same reference that the setters below fill in.
					dco.getLco().add(trafficco);
					trafficco.setId(id);
					trafficco.setCo_id(co_id);
					trafficco.setK_no(k_no);
					trafficco.setCode(code);
					trafficco.setName(name);
					trafficco.setRem(rem);
					trafficco.setName_ft(name_ft);
					trafficco.setW_first(w_first);
					trafficco.setW_next(w_next);
				}
				for (int i = 0; i < result.getJSONArray("data_fee").length(); i++) {
					JSONObject jFee = (JSONObject) result.getJSONArray("data_fee").get(i);
					String co = jFee.getString("co");
					String fee = jFee.getString("fee");
					String rem = jFee.getString("rem");
					String wt = jFee.getString("wt");
					String dt = jFee.getString("dt");
					String imgname = "" + jFee.getString("imgname");
					if("请选择".equals(dco.getDt())&&!"".equals(dt)){
						dco.setDt(dt);
					}
					TrafficCoFee trafficcofee = new TrafficCoFee();
					// A fee of "null" or an empty string counts as zero; any other non-numeric
					// text makes parseDouble throw NumberFormatException, which ends in code 107.
					if("null".equals(fee)){
						fee = "0.0";
					}
					if("".equals(fee)){
						fee = "0.0";
					}
					Double feeD = Double.parseDouble(fee);
					BigDecimal b = new BigDecimal(feeD);
					// The fee is rounded half-up to two decimals and stored back as a double's
					// text, so "3" becomes "3.0" and an empty fee "0.0", with no padding to two
					// places.
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					dco.getLfee().add(trafficcofee);
					trafficcofee.setCo(co);
					trafficcofee.setFee(f1+"");
					trafficcofee.setRem(rem);
					trafficcofee.setWt(wt);
					trafficcofee.setDt(dt);
					// Each fee row starts unselected.
					trafficcofee.setB_sel(0);
					trafficcofee.setImgname(imgname);
				}
				List<Dict> ls_site = new ArrayList<Dict>();
				if(result.has("data_site")){
					for (int i = 0; i < result.getJSONArray("data_site").length(); i++) {
						JSONObject jsite = (JSONObject) result.getJSONArray("data_site").get(i);
						String id = jsite.getString("id");
						String name = jsite.getString("name");
						Dict dict = new Dict();
						ls_site.add(dict);
						dict.setId(id);
						dict.setName(name);
					}
				}
				List<WebKv> ls_kvs = new ArrayList<WebKv>();
				if(result.has("data_kvs")){
					for (int i = 0; i < result.getJSONArray("data_kvs").length(); i++) {
						JSONObject jkv = (JSONObject) result.getJSONArray("data_kvs").get(i);
						String k = jkv.getString("k");
						String v = jkv.getString("v");
						WebKv webkv = new WebKv();
						ls_kvs.add(webkv);
						webkv.setK(k);
						webkv.setV(v);
					}
				}
				List<Dict> ls_area = new ArrayList<Dict>();
				if(result.has("data_area")){
					for (int i = 0; i < result.getJSONArray("data_area").length(); i++) {
						JSONObject jarea = (JSONObject) result.getJSONArray("data_area").get(i);
						
						String code_name = jarea.getString("name");
						String code_code = jarea.getString("code");
						// Both id and name are taken from the JSON name field; only code comes
						// from the code field.
						String code_desc = jarea.getString("name");
						Dict area = new Dict();
						ls_area.add(area);
						area.setId(code_name);
						area.setCode(code_code);
						area.setName(code_desc);
					}
				}
				// These are set only after all arrays parse, so on an exception data keeps the raw
				// JSONObject and data_two to data_four are not set here.
				resultDesc.setData(dco);
				resultDesc.setData_two(ls_site);
				resultDesc.setData_three(ls_kvs);
				resultDesc.setData_four(ls_area);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	
}
