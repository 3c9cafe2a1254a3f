/*
 * Lists key/value entries from MgrUInfoDao.trackwebkvs, showing each WebKv's name and content in
 * two text views. Loading and refresh come from BaseListActivity; this class supplies only the
 * query, the row mapping and a SimpleAdapter.
 */
package com.fenrotro.activity.more;

import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系我们：列出公司的联系方式（phoneGWebkvs 的 k/v，k 为名称，v 为内容）
 */
public class ListCoLinksActivity extends BaseListActivity<Map<String, String>> {

	private static MgrUInfoDao objDao;

	@Override
	protected void initData() {
		super.initData();
		initTitle(R.layout.list_colinks, R.string.caption_colinks);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new MgrUInfoDao(this);
	}

	@Override
	protected ResultDesc query(String udata_info, int what) {
		return objDao.trackwebkvs(udata_info);
	}

	@Override
	protected Map<String, String> toRow(Object item) {
		WebKv kv = (WebKv) item;
		KDCommon kd = KDCommon.getInstance();
		Map<String, String> row = new HashMap<String, String>();
		// Both values pass through KDCommon.getStr before display.
		row.put("k", kd.getStr(kv.getK()));
		row.put("v", kd.getStr(kv.getV()));
		return row;
	}

	@Override
	protected BaseAdapter newAdapter() {
		// k is bound to tv_name and v to tv_rem.
		return new SimpleAdapter(this, lobj, R.layout.list_colinks_item,
				new String[] { "k", "v" },
				new int[] { R.id.tv_name, R.id.tv_rem });
	}

}
