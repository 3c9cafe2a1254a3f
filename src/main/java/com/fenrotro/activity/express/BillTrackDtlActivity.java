/*
 * Shows one waybill's details, the bags it contains and its tracking history. initData builds the
 * title bar and finds the three views, getData reads the order id from fbundle, and queryData runs
 * both lookups on one worker thread. That thread fills the two ResultDesc fields and then posts
 * msg_query_successful, so showResult reads them on the UI thread only after both calls have
 * returned. Leaving by the back key or the top-left button returns RESULT_OK.
 */
package com.fenrotro.activity.express;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackItemAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.dao.BillsListDao;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单详情：运单信息（phoneGTrackBillsDtl）、所含包裹和物流轨迹（phoneGTrackDtl）。
 * 返回时 RESULT_OK，列表随之刷新。
 */
public class BillTrackDtlActivity extends BaseActivity {

	/**
	 * The only message code; it is posted once, after both queries have finished.
	 */
	private static final int msg_query_successful = 1;

	private TextView tvBillInfo;
	private ListView lvBags;
	private ListView lvTracks;

	private BillsListDao itemDao;
	private String g_orderid;
	/**
	 * Written by the worker thread before the message is sent and read only in showResult; both
	 * stay null until then.
	 */
	private ResultDesc resultOrder, resultTrack;

	/**
	 * Runs on the thread that created the activity, so showResult can touch the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_query_successful:
				showResult();
				break;
			}
		}
	};

	@Override
	protected void initData() {
		setContentView(R.layout.bill_track_dtl);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed, so the button also sets RESULT_OK.
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText(R.string.track);
		findViewById(R.id.topRightBtn).setVisibility(View.GONE);

		tvBillInfo = (TextView) findViewById(R.id.tv_bill_info);
		lvBags = (ListView) findViewById(R.id.lv_bags);
		lvTracks = (ListView) findViewById(R.id.lv_tracks);
	}

	@Override
	protected void getData() {
		itemDao = new BillsListDao(this);
		// If the extra is absent this is null, and the concatenation in queryData then writes the
		// word null into the request.
		g_orderid = fbundle.getString("g_orderid");
	}

	@Override
	protected void queryData() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// Example: with uparam_base X and order id 42 the body is {X,'order_id':'42'}; both calls
		// receive the same string.
		final String udata = "{" + uparam_base + ",'order_id':'" + g_orderid + "'}";
		new Thread() {
			public void run() {
				// The two calls run one after the other on the same thread, and the message
				// follows only after both.
				resultOrder = itemDao.trackOrderDtl(udata);
				resultTrack = itemDao.trackDtl(udata);
				handler.sendEmptyMessage(msg_query_successful);
				progressDialog.dismiss();
			};
		}.start();
	}

	/* 显示运单、包裹和轨迹 */
	@SuppressWarnings("unchecked")
	private void showResult() {
		// A failed waybill lookup stops here, so neither list gets an adapter and the track result
		// is never shown.
		if (!resultOrder.isSuccess()) {
			Toast.makeText(this, resultOrder.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		Bill bill = (Bill) resultOrder.getData();
		// Null data leaves the info text unchanged, but the bag and track lists are still filled.
		if (bill != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("运单号：").append(bill.getCc()).append("\n");
			sb.append("承运公司：").append(bill.getCo_name()).append("\n");
			sb.append("件数/重量：").append(bill.getPiece()).append(" / ").append(bill.getWeight()).append("\n");
			sb.append("运费：").append(bill.getFee_freight()).append(" ").append(bill.getBfee_unit()).append("\n");
			sb.append("状态：").append(bill.getBill_status()).append("\n");
			sb.append("收件人：").append(bill.getAccept_man()).append(" ").append(bill.getAccept_man_phone()).append("\n");
			sb.append("收件地址：").append(bill.getAccept_man_address());
			tvBillInfo.setText(sb.toString());
		}

		// 包裹和轨迹都以一行文字显示
		List<Dict> bags = new ArrayList<Dict>();
		// Each bag becomes a Dict holding its id and one line of text: the number, four spaces,
		// then the weight with KG, for example "A1    2.5KG".
		for (Bag bag : (List<Bag>) resultOrder.getData_two()) {
			Dict row = new Dict();
			row.setId(bag.getId());
			row.setName(bag.getCc() + "    " + bag.getWeight() + "KG");
			bags.add(row);
		}
		lvBags.setAdapter(new TrackItemAdapter(this, bags, R.layout.layout_list_item));

		List<Dict> tracks = new ArrayList<Dict>();
		// A failed track lookup shows a toast and still sets an adapter with an empty list, which
		// clears any old rows.
		if (resultTrack.isSuccess()) {
			for (Track track : (List<Track>) resultTrack.getData_two()) {
				Dict row = new Dict();
				// Time and content go on two lines of the same row.
				row.setName(track.getOpt_at() + "\n" + track.getOpt_content());
				tracks.add(row);
			}
		} else {
			Toast.makeText(this, resultTrack.getDesc(), Toast.LENGTH_SHORT).show();
		}
		lvTracks.setAdapter(new TrackItemAdapter(this, tracks, R.layout.layout_list_item));
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK asks the caller to refresh its list, whatever happened on this screen.
		setResult(RESULT_OK);
		finish();
	}
}
