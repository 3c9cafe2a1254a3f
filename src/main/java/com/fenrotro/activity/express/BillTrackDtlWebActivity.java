/*
 * Loads the tracking page named by the g_url extra into the shared WebView under the track title,
 * and every way of closing returns RESULT_OK.
 */
package com.fenrotro.activity.express;

import android.widget.TextView;

import com.fenrotro.activity.WebCommonActivity;
import com.kuaidiok.xinde88.R;

/**
 * 运单轨迹网页：打开 g_url（phoneTrackDtlWeb.action）。关闭时 RESULT_OK，列表随之刷新。
 */
public class BillTrackDtlWebActivity extends WebCommonActivity {

	@Override
	protected void queryData() {
		((TextView) findViewById(R.id.topTitle)).setText(R.string.track);
		wvContent.loadUrl(fbundle.getString("g_url"));
	}

	/** 返回键与左上角按钮一样关闭本页 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Set in finish, so the back key and any other close path all return RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}
}
