/*
 * Lists address entries fetched with KhanDao.trackSiteAddr, one row for each AccAddr item.
 * BaseListActivity supplies the dialog, the worker thread and the pull-to-refresh list. This class
 * supplies the query, turns each item into a map of display strings and binds them with a
 * SimpleAdapter.
 */
package com.fenrotro.activity.more;

import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 中转站地址：列出用户寄送包裹所用的中转仓收货地址（名称、联系人、电话、地址、邮编）
 */
public class ListCoAddrActivity extends BaseListActivity<Map<String, String>> {

	/**
	 * Static, and replaced each time getData runs for a new screen.
	 */
	private static KhanDao objDao;

	@Override
	protected void initData() {
		super.initData();
		initTitle(R.layout.list_coaddr, R.string.caption_coaddr);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		objDao = new KhanDao(this);
	}

	@Override
	protected ResultDesc query(String udata_info, int what) {
		return objDao.trackSiteAddr(udata_info);
	}

	@Override
	protected Map<String, String> toRow(Object item) {
		// Each field passes through KDCommon.getStr, and every field except the name gets a label
		// prefix.
		AccAddr addr = (AccAddr) item;
		KDCommon kd = KDCommon.getInstance();
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", kd.getStr(addr.getName()));
		row.put("linkman", "联系人：" + kd.getStr(addr.getLinkman()));
		row.put("phone", "电话：" + kd.getStr(addr.getPhone()));
		row.put("address", "地址：" + kd.getStr(addr.getAddress()));
		row.put("post_code", "邮编：" + kd.getStr(addr.getPost_code()));
		return row;
	}

	@Override
	protected BaseAdapter newAdapter() {
		// Keys and view ids pair by position: name goes to tv_name, linkman to tv_linkman, and so
		// on.
		return new SimpleAdapter(this, lobj, R.layout.list_coaddr_item,
				new String[] { "name", "linkman", "phone", "address", "post_code" },
				new int[] { R.id.tv_name, R.id.tv_linkman, R.id.tv_phone, R.id.tv_address, R.id.tv_post_code });
	}

}
