/*
 * Lists messages from MgrUInfoDao.trackconews and opens a dialog with a message's text when its
 * row is tapped. Each CoNews becomes a map holding title, at and rem. The adapter binds only title
 * and at; rem stays in the same map for the dialog. Loading and pull-to-refresh come from
 * BaseListActivity.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 最新消息：列出公司的消息（标题、日期），点击一条显示其内容
 */
public class ListCoNewsActivity extends BaseListActivity<Map<String, String>> {

	private static MgrUInfoDao objDao;

	@Override
	protected void initData() {
		super.initData();
		initTitle(R.layout.list_conews, R.string.more_news);
		initPullToRefreshListView();

		// 点击一条消息，显示其内容
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads back the map built by toRow for the tapped row, so the title and text come
				// from that entry.
				Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
				new AlertDialog.Builder(ListCoNewsActivity.this)
						.setTitle(row.get("title"))
						.setMessage(row.get("rem"))
						.setPositiveButton(R.string.btn_affirm, null)
						.show();
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new MgrUInfoDao(this);
	}

	@Override
	protected ResultDesc query(String udata_info, int what) {
		return objDao.trackconews(udata_info);
	}

	@Override
	protected Map<String, String> toRow(Object item) {
		CoNews news = (CoNews) item;
		KDCommon kd = KDCommon.getInstance();
		Map<String, String> row = new HashMap<String, String>();
		row.put("title", kd.getStr(news.getTitle()));
		row.put("at", kd.getStr(news.getAt()));
		// rem is not shown in the list; it is kept for the dialog.
		row.put("rem", kd.getStr(news.getRem()));
		return row;
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new SimpleAdapter(this, lobj, R.layout.list_conews_item,
				new String[] { "title", "at" },
				new int[] { R.id.tv_name, R.id.tv_at });
	}

}
