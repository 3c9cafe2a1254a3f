/*
 * Hosts the More menu: each row opens a calculator, news or feedback screen, and the update row
 * asks the server whether a newer build exists. checkUpdate queries UpdateVersionDao on a
 * background thread, stores the reply in resultDesc, bean and ver_server, and then posts
 * TIP_UPDATE or TIP_UnUPDATE to the handler. The handler runs tipUpdate or untipUpdate on the
 * thread that created it. Those fields are therefore written off the UI thread before the message
 * is sent, and they are read only after it arrives.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.MyApplication;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.dao.UpdateVersionDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

/**
 * 更多：运费计算、最新消息、版本更新（b_googleplay 为 "1" 时为运费计算、体积计算、最新消息）及意见反馈。
 * 各行沿用 My_Fragment / MyActivity 监听器里的 shap_* id，点击后打开的与那里的分支相同。
 */
public class OtherActivity extends BaseActivity {
	/**
	 * 有新版本
	 */
	public static final int TIP_UPDATE = 3;
	/**
	 * 已是最新版本
	 */
	public static final int TIP_UnUPDATE = 4;

	private ResultDesc resultDesc;
	private UpdateVersion bean;
	private UpdateVersionDao updateDao;
	/**
	 * Version shown in the up-to-date toast; checkUpdate overwrites it before posting either
	 * message.
	 */
	private Integer ver_server = 1001;

	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.shap_feeback) {
				startActivity(new Intent(OtherActivity.this, ListFeeBacksActivity.class));
			} else if (id == R.id.shap_calcfee) {
				startActivity(new Intent(OtherActivity.this, ListCoFeeActivity.class));
			} else if (id == R.id.shap_calcw_v) {
				startActivity(new Intent(OtherActivity.this, ListWeightVActivity.class));
			} else if (id == R.id.shap_news) {
				startActivity(new Intent(OtherActivity.this, ListCoNewsActivity.class));
			} else if (id == R.id.shap_update) {
				checkUpdate();
			}
		}
	};

	/**
	 * Built while the activity is constructed, so its messages are handled on the main thread,
	 * where the dialog and the toast may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIP_UPDATE:
				tipUpdate();
				break;
			case TIP_UnUPDATE:
				untipUpdate();
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.other);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setText(R.string.back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_more);

		findViewById(R.id.shap_calcfee).setOnClickListener(listener);
		findViewById(R.id.shap_calcw_v).setOnClickListener(listener);
		findViewById(R.id.shap_news).setOnClickListener(listener);
		findViewById(R.id.shap_update).setOnClickListener(listener);
		findViewById(R.id.shap_feeback).setOnClickListener(listener);

		// 与 My_Fragment "更多" 一行的提示相同：b_googleplay 为 "1" 时无版本更新
		boolean b_googleplay = "1".equals(KDCommon.getInstance().getStr(getResources().getString(R.string.b_googleplay)));
		findViewById(R.id.shap_update).setVisibility(b_googleplay ? View.GONE : View.VISIBLE);
		findViewById(R.id.line_update).setVisibility(b_googleplay ? View.GONE : View.VISIBLE);
	}

	/**
	 * 检查软件是否有更新版本
	 */
	private void checkUpdate() {
		updateDao = new UpdateVersionDao(this);
		MyApplication application = (MyApplication) getApplication();

		final int ver_i = application.getVersionCode_i();
		final String ver_s = application.getVersionCode_s();
		// app_kno must be numeric text, otherwise Integer.parseInt throws on the UI thread before
		// the request starts.
		final Integer k_no = Integer.parseInt(getResources().getString(R.string.app_kno));
		new Thread() {
			@Override
			public void run() {
				resultDesc = updateDao.findMaxUpdateVersion(ver_s, k_no);
				// When the request fails, no message is posted, so the user sees neither a dialog
				// nor a toast.
				if (!resultDesc.isSuccess()) {
					return;
				}
				bean = (UpdateVersion) resultDesc.getData();
				// The server record's id is compared as a version code against the installed one,
				// and an equal or lower id counts as up to date. Example: installed 12 with id 13
				// posts TIP_UPDATE and sets ver_server to 13; id 12 posts TIP_UnUPDATE and sets
				// ver_server to 12.
				int intCode = bean.getId();
				// 远程版本比本地版本高
				if (intCode > ver_i) {
					ver_server = intCode;
					handler.sendEmptyMessage(TIP_UPDATE);
				} else {
					ver_server = ver_i;
					handler.sendEmptyMessage(TIP_UnUPDATE);
				}
			}
		}.start();
	}

	/** 更新提示 */
	private void tipUpdate() {
		// The only button has a null listener, so pressing it just closes the dialog.
		new AlertDialog.Builder(this).setMessage(getUpdateInfo()).setPositiveButton(R.string.btn_affirm, null).show();
	}

	/** 非更新提示 */
	private void untipUpdate() {
		Toast.makeText(this, "你当前已经是最新版本(" + ver_server + ")", Toast.LENGTH_SHORT).show();
	}

	/** 获取软件更新信息 */
	private String getUpdateInfo() {
		// Reads bean, which the background thread assigned before it sent TIP_UPDATE.
		return getString(R.string.tle_soft_message) + " " + bean.getVersionName() + "\r\n"
				+ getString(R.string.tle_update_content) + bean.getUpdateText();
	}

}
