/*
 * Generic page with a back button and a WebView. initData builds the bar and finds the view;
 * queryData then sets the title and loads the url, both taken from fbundle.
 */
package com.fenrotro.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kuaidiok.xinde88.R;

/**
 * 通用网页：标题栏显示 title，下方 WebView 打开 url（均由启动参数传入）。
 */
public class WebCommonActivity extends BaseActivity {

	protected WebView wvContent;

	@Override
	protected void initData() {
		setContentView(R.layout.web_common);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right-hand bar button has no role on this page.
		findViewById(R.id.topRightBtn).setVisibility(View.GONE);

		wvContent = (WebView) findViewById(R.id.wv_content);
		// 页面内的链接仍在本界面打开
		wvContent.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void queryData() {
		((TextView) findViewById(R.id.topTitle)).setText(fbundle.getString("title"));
		// wvContent is assigned in initData, so queryData relies on initData having run first.
		wvContent.loadUrl(fbundle.getString("url"));
	}
}
