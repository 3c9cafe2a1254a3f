/*
 * Second order step. It asks JiyunDoCoInfoDao.trackDos for carrier fees using the weight, site and
 * wmax from fbundle and the current destination. The answer fills the pull-to-refresh fee list,
 * the destination list and the pickup depot list. The user picks one fee row, may pick or clear a
 * depot, and can change the destination, which re-queries. Next passes the incoming and chosen
 * values to JiyunAddrSelGuojiActivity. When that screen returns RESULT_OK, this one finishes with
 * RESULT_OK as well. Loads run on a worker thread and return through the Handler.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelDestInfoActivity;
import com.fenrotro.activity.SelJiyunDepotActivity;
import com.fenrotro.adapter.ListCofeeAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.dao.JiyunDoCoInfoDao;
import com.fenrotro.db.entity.DestInfo;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单第二步：选择目的地、承运公司(运费)及自取仓库
 * 取 g_piece,g_weight,g_ccs,g_site_id,g_wmax；下一步把 g_co,g_dt,g_fee,g_zqaddr 一并交给地址页
 */
public class JiyunCoSelActivity extends BaseActivity {

	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int NEXT_ADDR = 21;
	private static final int OP_SEL_DEST = 41;
	private static final int OP_SEL_DEPOT = 42;
	/**
	 * Handler code for a finished trackDos load.
	 */
	private static final int msg_load_dos = 2;

	private JiyunDoCoInfoDao resultDao = null;
	private ResultDesc result = null;

	private PullToRefreshListView lv_pull2refresh;
	private ListCofeeAdapter itemAdapter = null;
	private TextView tv_dest;
	private TextView tv_depot;
	private TextView tv_exp_number;
	private ImageView img_chk_zq;
	private RelativeLayout layout_item_depot;

	/**
	 * lfee is shared with ListCofeeAdapter, so it is cleared and refilled in place. ldest and
	 * lsite are replaced on each successful load and sent as JSON to the picker screens.
	 */
	private List<TrafficCoFee> lfee = new ArrayList<TrafficCoFee>();
	private List<DestInfo> ldest = new ArrayList<DestInfo>();
	private List<Dict> lsite = new ArrayList<Dict>();

	/**
	 * Empty until the user picks one. The query then sends an empty dest, and the label shows the
	 * server's dt.
	 */
	private String g_dest = "";		// 选中的目的地
	private String g_co = "";		// 选中的承运公司
	private String g_fee = "";		// 运费
	private String g_dt = "";		// 运费对应的目的地
	private String g_zqaddr = "";	// 自取仓库，空为不自取

	/**
	 * Set false when the wait dialog is cancelled. The next load result is then skipped once and
	 * the flag reset.
	 */
	private boolean dialogMark = true;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED, new Intent());
				finish();
			} else if (id == R.id.layout_item_dest) {
				selectDest();
			} else if (id == R.id.layout_item_depot) {
				// 已自取时再点一次取消自取，否则去选仓库
				if ("".equals(g_zqaddr)) {
					selectDepot();
				} else {
					setZqaddr("");
				}
			} else if (id == R.id.btnCommit) {
				Order_Three_SelAddr();
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_co_sel);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.jiyun_co_sel);
		TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
		topRightBtn.setVisibility(View.GONE);

		TextView txthint = (TextView) findViewById(R.id.txthint);
		// Fills jiyun_co_cnt with the piece count and weight from fbundle.
		txthint.setText(getString(R.string.jiyun_co_cnt, fbundle.getString("g_piece"), fbundle.getString("g_weight")));

		findViewById(R.id.layout_item_dest).setOnClickListener(listener);
		tv_dest = (TextView) findViewById(R.id.tv_dest);
		layout_item_depot = (RelativeLayout) findViewById(R.id.layout_item_depot);
		layout_item_depot.setOnClickListener(listener);
		tv_depot = (TextView) findViewById(R.id.tv_depot);
		img_chk_zq = (ImageView) findViewById(R.id.img_chk_zq);
		tv_exp_number = (TextView) findViewById(R.id.tv_exp_number);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setText(R.string.hint_next);
		btnCommit.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		// Only a pull down from the top refreshes, and it reruns queryData.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryData();
			}
		});
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉头部，按列表自身的位置取对象
				Object o = parent.getItemAtPosition(position);
				// Rows that are not a TrafficCoFee, such as the refresh header, are ignored.
				if (o instanceof TrafficCoFee) {
					SelCoFee((TrafficCoFee) o);
				}
			}
		});
		itemAdapter = new ListCofeeAdapter(this, lfee, R.layout.layout_cofee_list_item);
		lv_pull2refresh.setAdapter(itemAdapter);
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new JiyunDoCoInfoDao(this);
		// Starts with no pickup. It needs img_chk_zq and tv_depot, which initData sets up.
		setZqaddr("");
	}

	@Override
	protected void queryData() {
		super.queryData();

		final ProgressDialog waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.tle_loading));
		waitDialog.setIndeterminate(false);
		// Cancelling does not stop the request thread; it only sets dialogMark so the result is
		// skipped.
		waitDialog.setCancelable(true);
		waitDialog.setCanceledOnTouchOutside(false);
		Window win = waitDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.alpha = 0.85f;
		win.setAttributes(lp);
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		waitDialog.show();

		// 按重量、网点、目的地查各承运公司的运费
		final String udata = "{" + uparam_base
				+ ",'weight':'" + fbundle.getString("g_weight")
				+ "','site_id':'" + fbundle.getString("g_site_id")
				+ "','dest':'" + g_dest
				+ "','wmax':'" + fbundle.getString("g_wmax") + "'}";
		new Thread() {
			public void run() {
				// result is written before the message is sent, and the dialog is dismissed from
				// the worker thread.
				result = resultDao.trackDos(udata);
				handler.sendEmptyMessage(msg_load_dos);
				waitDialog.dismiss();
			};
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != msg_load_dos) {
				return;
			}
			// The refresh header is stopped even when the result is then skipped.
			lv_pull2refresh.onRefreshComplete();
			if (!dialogMark) {
				dialogMark = true;
				return;
			}
			// 每次加载都清掉已选的承运公司
			lfee.clear();
			// lfee was just cleared, so this only resets g_co, g_fee, g_dt and the label. A new
			// load always drops the carrier choice.
			SelCoFee(null);
			if (result.isSuccess()) {
				DoCoInfo dco = (DoCoInfo) result.getData();
				ldest = dco.getLdest();
				lfee.addAll(dco.getLfee());
				lsite = (List<Dict>) result.getData_two();
				// With no chosen destination, the server's dt is shown instead.
				tv_dest.setText("".equals(g_dest) ? dco.getDt() : g_dest);
			} else {
				Toast.makeText(JiyunCoSelActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
			}
			// 没有仓库可选时不显示自取
			layout_item_depot.setVisibility(lsite == null || lsite.size() == 0 ? View.GONE : View.VISIBLE);
			// Redraws the list after a success, or after a failure that left it empty.
			itemAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 选中一个承运公司，null 为清空选择
	 */
	private void SelCoFee(TrafficCoFee cofee) {
		// Reset first, so a null argument leaves nothing chosen.
		g_co = "";
		g_fee = "";
		g_dt = "";
		for (TrafficCoFee m : lfee) {
			// Compares by identity: only the passed object gets b_sel 1, and every other row gets
			// 0.
			m.setB_sel(m == cofee ? 1 : 0);
		}
		if (cofee != null) {
			g_co = KDCommon.getInstance().getStr(cofee.getCo());
			g_fee = KDCommon.getInstance().getStr(cofee.getFee());
			g_dt = KDCommon.getInstance().getStr(cofee.getDt());
			// A fee row without its own dt falls back to the chosen destination.
			if ("".equals(g_dt)) {
				g_dt = g_dest;
			}
		}
		// For example, co "A" and fee "30" show "A 运费:30". The label is empty when no carrier is
		// chosen.
		tv_exp_number.setText("".equals(g_co) ? "" : g_co + " 运费:" + g_fee);
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * "" means no pickup: an empty checkbox and the none text. Any other value checks the box and
	 * shows the depot.
	 */
	private void setZqaddr(String zqaddr) {
		g_zqaddr = zqaddr;
		if ("".equals(zqaddr)) {
			img_chk_zq.setImageResource(R.drawable.chk_empty);
			tv_depot.setText(R.string.jiyun_co_zq_none);
		} else {
			img_chk_zq.setImageResource(R.drawable.chk_sel);
			tv_depot.setText(zqaddr);
		}
	}

	private void selectDest() {
		Intent intent = new Intent(this, SelDestInfoActivity.class);
		Bundle bundle = new Bundle();
		// The destination list from the last successful load goes under go_lobj. Before any load
		// succeeds, it is the initial empty list.
		bundle.putString("go_lobj", new Gson().toJson(ldest));
		intent.putExtras(bundle);
		startActivityForResult(intent, OP_SEL_DEST);
	}

	private void selectDepot() {
		Intent intent = new Intent(this, SelJiyunDepotActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("go_lobj", new Gson().toJson(lsite));
		intent.putExtras(bundle);
		startActivityForResult(intent, OP_SEL_DEPOT);
	}

	/**
	 * 进入订单第三步：选择收货地址
	 */
	private void Order_Three_SelAddr() {
		// A carrier is required. g_co stays "" until a fee row is tapped and is cleared again by
		// every load.
		if ("".equals(g_co)) {
			Toast.makeText(this, R.string.b_must_sel_co, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, JiyunAddrSelGuojiActivity.class);
		Bundle bd = new Bundle();
		bd.putString("g_piece", fbundle.getString("g_piece"));
		bd.putString("g_weight", fbundle.getString("g_weight"));
		bd.putString("g_ccs", fbundle.getString("g_ccs"));
		bd.putString("g_site_id", fbundle.getString("g_site_id"));
		bd.putString("g_co", g_co);
		bd.putString("g_dt", g_dt);
		bd.putString("g_fee", g_fee);
		// 地址页要求此项存在，不自取时为 ""
		bd.putString("g_zqaddr", g_zqaddr);
		intent.putExtras(bd);
		startActivityForResult(intent, NEXT_ADDR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored for all three request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == NEXT_ADDR) {
			// The rest of the order flow succeeded, so success is passed back to the caller.
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (requestCode == OP_SEL_DEST) {
			// 换了目的地，重新查运费
			g_dest = KDCommon.getInstance().getStr(data.getExtras().getString("g_name"));
			tv_dest.setText(g_dest);
			// A new destination changes the fees, so they are reloaded and the carrier choice is
			// cleared.
			queryData();
		} else if (requestCode == OP_SEL_DEPOT) {
			// Takes the picked depot's g_name as the pickup address.
			setZqaddr(KDCommon.getInstance().getStr(data.getExtras().getString("g_name")));
		}
	}
}
