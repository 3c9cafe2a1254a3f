/*
 * Asks phoneGMaxVersion.action for the newest version for company kno and, on success, replaces
 * the JSON data with an UpdateVersion built from id, version_name and update_text.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 软件版本检查
 */
public class UpdateVersionDao extends BaseDao {

	public UpdateVersionDao(Context context) {
		super(context);
	}

	/**
	 * 取得该公司的最新版本，data 为 UpdateVersion(id 为版本号)
	 */
	public ResultDesc findMaxUpdateVersion(String ver, Integer kno) {
		resultDesc = new ResultDesc();
		String baseUri = baseurl() + "phoneGMaxVersion.action";
		// After a failed call data keeps whatever httpinvoke returned, so callers must check
		// isSuccess before casting.
		resultDesc = httpinvoke(baseUri, "{'ver':'" + ver + "','kno':'" + kno + "'}");
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jn = json.getJSONObject("data");
				UpdateVersion bean = new UpdateVersion();
				bean.setId(jn.getInt("id"));
				bean.setVersionName(jn.getString("version_name"));
				bean.setUpdateText(jn.getString("update_text"));
				resultDesc.setData(bean);
			} catch (JSONException e) {
				// 调用方成功时把 data 强转为 UpdateVersion
				resultDesc.setSuccess(false);
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			}
		}
		return resultDesc;
	}
}
