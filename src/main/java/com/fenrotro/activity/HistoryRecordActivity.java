/*
 * Lists past waybill checks loaded through CheckRecordDao, one row per record showing its
 * billcode, details and time. initData sets up the bar and the list listeners, and getData fills
 * lrecord and attaches a SimpleAdapter over it. Tapping a row finishes with RESULT_HISTORY and
 * that row's billcode under "result". The back button finishes with RESULT_CANCELED.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrotro.db.dao.CheckRecordDao;
import com.fenrotro.db.entity.CheckRecord;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快递查询历史记录：列出查过的运单号(最新在前)及最后一条跟踪信息，点选后以 resultCode 1 带 "result" 返回
 */
public class HistoryRecordActivity extends BaseActivity {

	/**
	 * Equals Activity.RESULT_FIRST_USER (1), so the caller can tell a picked row apart from
	 * RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_HISTORY = 1;

	/**
	 * Backs both the adapter and the item click handler. No header view is added, so a ListView
	 * position indexes this list directly.
	 */
	private List<Map<String, String>> lrecord = new ArrayList<Map<String, String>>();

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.history_record);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.history_record);

		ListView lv_record = (ListView) findViewById(R.id.lv_record);
		// txthint replaces the list whenever lrecord is empty, including when the DAO call failed.
		lv_record.setEmptyView(findViewById(R.id.txthint));
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("result", lrecord.get(position).get("billcode"));
				setResult(RESULT_HISTORY, intent);
				finish();
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();
		KDCommon kd = KDCommon.getInstance();
		List<CheckRecord> records = null;
		try {
			// A DAO failure is only logged; records stays null and the screen shows the empty
			// hint.
			records = new CheckRecordDao(this).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (records != null) {
			for (CheckRecord r : records) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("billcode", r.getBillcode());
				m.put("details", kd.getStr(r.getDetails()));
				// The time value is turned into text by string concatenation before it goes
				// through getStr.
				m.put("at", kd.getStr("" + r.getAt()));
				lrecord.add(m);
			}
		}
		// The keys and view ids are matched by index: billcode to tv_billcode, details to
		// tv_details, at to tv_at.
		SimpleAdapter adapter = new SimpleAdapter(this, lrecord, R.layout.history_record_item,
				new String[] { "billcode", "details", "at" },
				new int[] { R.id.tv_billcode, R.id.tv_details, R.id.tv_at });
		((ListView) findViewById(R.id.lv_record)).setAdapter(adapter);
	}
}
