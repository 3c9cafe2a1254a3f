package com.fenrotro.activity.express;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrotro.activity.BaseActivity;
import com.kuaidiok.xinde88.R;

/**
 * 运单轨迹网页：打开 g_url（phoneTrackDtlWeb.action）。返回时 RESULT_OK，列表随之刷新。
 */
public class BillTrackDtlWebActivity extends BaseActivity {

	private WebView wvContent;

	@Override
	protected void initData() {
		setContentView(R.layout.web_common);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText(R.string.track);
		findViewById(R.id.topRightBtn).setVisibility(View.GONE);

		wvContent = (WebView) findViewById(R.id.wv_content);
		wvContent.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void queryData() {
		wvContent.loadUrl(fbundle.getString("g_url"));
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
