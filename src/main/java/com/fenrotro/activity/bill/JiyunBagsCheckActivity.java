/*
 * Shows the bags decoded from the JSON stored under "go_bags" in KDCommonData. The user can mark
 * bags and remove the marked ones through BagsListDao.deletebag, or toggle a bag's b_cb flag
 * through commitBagCb. Both server calls run on worker threads and report back through the Handler
 * using message codes. The cb result travels in the result field; delete results travel in msg.obj
 * and del_desc. Back finishes with RESULT_CANCELED, and commit finishes with RESULT_OK.
 */
package com.fenrotro.activity.bill;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackBagsComeAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.KDCommonData;
import com.kuaidiok.xinde88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单时服务器退回(304)的包裹：显示原因，可把包裹移出本单或切换是否超限，RESULT_OK 后上一页重新提交订单
 */
public class JiyunBagsCheckActivity extends BaseActivity implements TrackBagsComeAdapter.DefCallback {

	/**
	 * Message codes, compared only inside this class's handler.
	 */
	private static final int msg_item_cb = 32;
	private static final int msg_item_del = 33;

	private BagsListDao resultDao = null;
	/**
	 * Written by the cb worker thread before it sends msg_item_cb, and read in handleMessage after
	 * the message arrives.
	 */
	private ResultDesc result = null;
	/**
	 * Text of the first failed delete in the latest run, or "" when every delete succeeded.
	 */
	private String del_desc = "";
	private TrackBagsComeAdapter itemAdapter = null;
	/**
	 * Shared with the adapter. It is read and changed on the UI thread only: in getData, the click
	 * handlers and handleMessage.
	 */
	private List<Bag> bags = new ArrayList<Bag>();

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (id == R.id.btn_del) {
				deleteSelBags();
			} else if (id == R.id.btnCommit) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_bags_check);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.jiyun_bags_check);
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setVisibility(View.GONE);

		// 承运公司+目的地，再加服务器给的原因
		TextView tv_billhint = (TextView) findViewById(R.id.tv_billhint);
		// Two lines of text: g_dt, then g_info.
		tv_billhint.setText(KDCommon.getInstance().getStr(fbundle.getString("g_dt")) + "\n"
				+ KDCommon.getInstance().getStr(fbundle.getString("g_info")));

		Button btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(listener);
		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);

		ListView lv_bags = (ListView) findViewById(R.id.lv_bags);
		lv_bags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelBag(position);
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new BagsListDao(this);

		// 附加值 go_bags 为 "KDCommonData"：包裹 JSON 放在 KDCommonData 的 "go_bags" 里
		Type type = new TypeToken<List<Bag>>() {}.getType();
		// A null result leaves bags empty because of the check below.
		List<Bag> lobj = KDCommon.getInstance().<Bag>getClassObjs(KDCommonData.getInstance().getWebKv("go_bags"), type);
		if (lobj != null) {
			bags.addAll(lobj);
		}
		// Passing this as the DefCallback routes row sub-view taps to click(View).
		itemAdapter = new TrackBagsComeAdapter(this, bags,
				R.layout.layout_bag_list_item_choose, 0, "1", this);
		((ListView) findViewById(R.id.lv_bags)).setAdapter(itemAdapter);
	}

	@Override
	public void click(View v) {
		Integer position = (Integer) v.getTag();
		int id = v.getId();
		// The check area toggles selection, the same as tapping the row. The switch area asks the
		// server to flip b_cb.
		if (id == R.id.layout_check_bill) {
			SelBag(position);
		} else if (id == R.id.layout_right_switch) {
			btnCBClick(position);
		}
	}

	private void SelBag(Integer position) {
		Bag m = bags.get(position);
		Integer sel = m.getB_sel();
		// Null or any value other than 1 counts as unselected. The first tap sets 1, and a second
		// tap goes back to 0.
		m.setB_sel(sel != null && sel == 1 ? 0 : 1);
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Not cancelable, so the screen stays blocked until the worker thread dismisses the dialog.
	 */
	private ProgressDialog showWait() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		Window win = progressDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = 0.85f;
		win.setAttributes(lp);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 切换包裹是否超限
	 */
	private void btnCBClick(Integer position) {
		Bag m = bags.get(position);
		// Compares as text, so both 1 and "1" count as set. For example, b_cb 1 sends "0", while
		// null becomes "null" and sends "1".
		String tmp_cb = "1".equals("" + m.getB_cb()) ? "0" : "1";
		// Request text is uparam_base followed by the bag id and the new b_cb value, with
		// single-quoted keys.
		final String udatainfo = "{" + uparam_base + ",'id':'" + m.getId() + "','b_cb':'" + tmp_cb + "'}";
		final ProgressDialog progressDialog = showWait();
		new Thread() {
			public void run() {
				// Runs the network call off the UI thread and hands the answer over through the
				// result field.
				result = resultDao.commitBagCb(udatainfo);
				handler.sendEmptyMessage(msg_item_cb);
				progressDialog.dismiss();
			};
		}.start();
	}

	/**
	 * 把选中的包裹移出本次订单
	 */
	private void deleteSelBags() {
		final List<Bag> lsel = new ArrayList<Bag>();
		// Uses the same rule as SelBag: only b_sel == 1 counts as selected.
		for (Bag m : bags) {
			if (m.getB_sel() != null && m.getB_sel() == 1) {
				lsel.add(m);
			}
		}
		if (lsel.size() == 0) {
			Toast.makeText(this, R.string.jiyun_bags_check_nosel, Toast.LENGTH_SHORT).show();
			return;
		}
		// Nothing is deleted unless the user confirms; the cancel button just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(R.string.jiyun_bags_check_delask)
				.setPositiveButton(R.string.btn_affirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDeleteBags(lsel);
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	private void doDeleteBags(final List<Bag> lsel) {
		final ProgressDialog progressDialog = showWait();
		new Thread() {
			public void run() {
				List<Bag> ldel = new ArrayList<Bag>();
				String desc = "";
				for (Bag m : lsel) {
					// Each selected bag gets its own request carrying its id and cc.
					String udata = "{" + uparam_base + ",'id':'" + m.getId() + "','cc':'" + m.getCc() + "'}";
					ResultDesc r = resultDao.deletebag(udata);
					// Only bags the server accepted go into ldel. Failed bags stay on screen.
					if (r.isSuccess()) {
						ldel.add(m);
					} else if ("".equals(desc)) {
						desc = KDCommon.getInstance().getStr(r.getDesc());
					}
				}
				del_desc = desc;
				// The deleted list travels in msg.obj, so bags is changed on the UI thread rather
				// than here.
				handler.obtainMessage(msg_item_del, ldel).sendToTarget();
				progressDialog.dismiss();
			};
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_item_cb) {
				// result is the commitBagCb answer. On failure, its desc is shown as is.
				if (!result.isSuccess()) {
					Toast.makeText(JiyunBagsCheckActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				} else {
					Bag o = (Bag) result.getData();
					if (o != null) {
						for (Bag m : bags) {
							// Matched by cc rather than by object, so every bag with the returned
							// cc takes the new b_cb.
							if (m.getCc() != null && m.getCc().equals(o.getCc())) {
								m.setB_cb(o.getB_cb());
							}
						}
						itemAdapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == msg_item_del) {
				// Removes only the bags the server confirmed as deleted.
				bags.removeAll((List<Bag>) msg.obj);
				itemAdapter.notifyDataSetChanged();
				if (!"".equals(del_desc)) {
					Toast.makeText(JiyunBagsCheckActivity.this, del_desc, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
