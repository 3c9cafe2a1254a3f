/*
 * Drives a download button for site and dictionary data: a click fetches both tables on a worker
 * thread, replaces the company's local rows, then saves the login revisions to shared preferences
 * under keys like "sites_12". isDownloadDue compares those saved values with the current login's
 * revisions to choose the button label. b_downloading is only touched on the main thread and
 * blocks repeat clicks while a download runs.
 */
package com.fenrotro.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.MyApplication;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.db.dao.LocalDictsDao;
import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.DictInfo;
import com.fenrotro.db.entity.GcdsInfo;
import com.fenrotro.db.entity.SiteInfo;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 基础数据(网点 sites、字典 dicts)下载。登录返回的 datacds 带各表的版本(rev)，
 * 本地保存已下载的版本，两者不同时下载按钮提示需要下载。
 */
public class InvokeDao extends BaseDao {
	/**
	 * Table names used as keys into the login revision map and as prefixes of the preference keys.
	 */
	private static final String[] GCDS = { "sites", "dicts" };

	private Context ctx;
	private Integer k_no;
	private String uid;
	private boolean b_downloading = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public InvokeDao(Context context) {
		super(context);
		this.ctx = context;
	}

	/**
	 * 设置下载参数，点击按钮开始下载
	 */
	public void InitDownloadVarStatus(Context context, Integer k_no, String uid, final TextView btn) {
		// k_no forms the preference keys, so this must run before initDownloadCtrlstatus for it to
		// check the right company's revisions.
		this.ctx = context;
		this.k_no = k_no;
		this.uid = uid;
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download(btn);
			}
		});
	}

	/**
	 * 按是否需要下载(或正在下载)设置按钮状态
	 */
	public void initDownloadCtrlstatus(TextView btn) {
		btn.setEnabled(!b_downloading);
		if (b_downloading) {
			btn.setText(R.string.dao_downloading);
		} else if (isDownloadDue()) {
			btn.setText(R.string.dao_download_due);
		} else {
			btn.setText(R.string.dao_download);
		}
	}

	private SharedPreferences prefs() {
		return ctx.getSharedPreferences("invoke_rev", Context.MODE_PRIVATE);
	}

	// 登录时取得的版本
	private String loginRev(String name) {
		GcdsInfo gcds = ((MyApplication) ctx.getApplicationContext()).getLgcds().get(name);
		return gcds == null ? "" : "" + gcds.getRev();
	}

	private boolean isDownloadDue() {
		for (String name : GCDS) {
			// Example: login revision 5 against a stored "4" is due; a key never written returns
			// null, and "5".equals(null) is false, so a first run is always due.
			if (!loginRev(name).equals(prefs().getString(name + "_" + k_no, null))) {
				return true;
			}
		}
		return false;
	}

	private void download(final TextView btn) {
		if (b_downloading) {
			return;
		}
		// Set before the worker starts, so the button is disabled at once and a second click
		// returns early.
		b_downloading = true;
		initDownloadCtrlstatus(btn);
		final String udata = "{'uid':'" + uid + "','kno':'" + k_no + "'}";
		new Thread() {
			@Override
			public void run() {
				final ResultDesc result = downloadAll(udata);
				// Result handling is posted to the main looper because views and Toast must be
				// touched on the UI thread, and this also keeps b_downloading on one thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						b_downloading = false;
						initDownloadCtrlstatus(btn);
						Toast.makeText(ctx, result.isSuccess() ? ctx.getString(R.string.dao_download_done) : result.getDesc(),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	/**
	 * 下载网点和字典，写入本地表并保存版本
	 */
	private ResultDesc downloadAll(String udata) {
		ResultDesc result = httpinvoke(baseurl() + "phoneGTrackSites.action", udata);
		// Dicts are fetched only after sites succeed; the first failing result is returned and
		// nothing local changes.
		if (!result.isSuccess()) {
			return result;
		}
		ResultDesc result_dict = httpinvoke(baseurl() + "phoneGTrackDicts.action", udata);
		if (!result_dict.isSuccess()) {
			return result_dict;
		}
		// Both responses are parsed fully before either table is replaced, so a JSON error leaves
		// both local tables as they were.
		try {
			List<SiteInfo> sites = new ArrayList<SiteInfo>();
			JSONArray arr = ((JSONObject) result.getData()).getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jn = arr.getJSONObject(i);
				SiteInfo site = new SiteInfo();
				site.setId(jn.getString("id"));
				site.setName(jn.getString("name"));
				site.setPro(jn.getString("pro"));
				sites.add(site);
			}
			List<DictInfo> dicts = new ArrayList<DictInfo>();
			arr = ((JSONObject) result_dict.getData()).getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jn = arr.getJSONObject(i);
				DictInfo dict = new DictInfo();
				dict.setPid(jn.getString("pid"));
				dict.setName(jn.getString("name"));
				dicts.add(dict);
			}
			new LocalSitesDao(ctx).replace(k_no, sites);
			new LocalDictsDao(ctx).replace(k_no, dicts);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setCode("106");
			result.setDesc(returnDesc("106"));
			return result;
		}
		SharedPreferences.Editor editor = prefs().edit();
		for (String name : GCDS) {
			// The saved revisions come from login data, not from the download responses, so a
			// later login with new revisions makes the tables due again.
			editor.putString(name + "_" + k_no, loginRev(name));
		}
		editor.commit();
		return result;
	}
}
