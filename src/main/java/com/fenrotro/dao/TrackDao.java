/*
 * Fetches a bill's tracking steps from phoneGTrackBill.action and replaces the raw JSON in data
 * with a List<Track>, so callers always get a list, even after a failure.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 运单号跟踪查询
 */
public class TrackDao extends BaseDao {

	public TrackDao(Context context) {
		super(context);
	}

	/**
	 * 按运单号查询跟踪记录: udata {'uid','bill_no','kno'}，data 为 Track 列表(按服务器顺序)
	 */
	public ResultDesc trackbill(String data) {
		resultDesc = new ResultDesc();
		String baseUri = baseurl() + "phoneGTrackBill.action";
		resultDesc = httpinvoke(baseUri, data);
		List<Track> tracks = new ArrayList<Track>();
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONArray arr = json.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jn = arr.getJSONObject(i);
					String time = jn.getString("time");
					// Keeps only the first 19 characters, the length of "yyyy-MM-dd HH:mm:ss", so
					// a trailing fraction such as ".0" is dropped.
					if (time.length() > 19) {
						time = time.substring(0, 19);
					}
					Track t = new Track();
					t.setOpt_at(time);
					t.setOpt_content(jn.getString("context"));
					tracks.add(t);
				}
			} catch (JSONException e) {
				// Steps parsed before the error are discarded, so a failed parse never returns a
				// partial list.
				tracks.clear();
				resultDesc.setSuccess(false);
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			}
		}
		// 调用方把 data 直接当作 List 读取，失败时给空列表
		resultDesc.setData(tracks);
		return resultDesc;
	}
}
