/*
 * Drives the freight payment screen for one order: it shows the total, the coupon discount, the
 * score deduction and the amount due, and it submits the payment. initData fills the views from
 * fbundle. Unless the pay type is pt_webpaynext, queryData fetches the order's coupons, key/value
 * pairs and bill through orderDao on a worker thread and posts message 2 to the handler.
 * CommitData posts message 11 and CommitPayed posts message 16, and the handler closes the screen
 * with RESULT_OK on success. queryData depends on getData having created orderDao first.
 * dialogMark is shared state: cancelling a progress dialog clears it so the next reply is dropped.
 */
package com.fenrotro.activity.bill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.BillsListDao;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

import java.util.ArrayList;
import java.util.List;

public class JiyunShopPayActivity extends BaseActivity
{
	/**
	 * Message codes for the handler. Code 15 only resets dialogMark, and code 16 is handled
	 * exactly like commit reply 11.
	 */
	public static final int msg_commitwebpay_successful = 15;
	public static final int msg_commitpayed_successful = 16;
	/**
	 * String flag, "1" or "0", sent as b_pay_cust; changePayResult toggles it.
	 */
	private String g_payed = "0";
	private String g_i_score = "0";
	private String g_d_score = "0";
	/**
	 * "1" makes refreshFeeData subtract the score amount, and the value is sent as b_score.
	 */
	private String g_b_score = "0";
	
	// 是否对话框标记
	private boolean dialogMark = true;
	private BillsListDao orderDao = null;
	private ResultDesc result;
	/**
	 * Stays null until the query reply arrives and is set to an empty list on failure;
	 * selectCoupon does nothing in either case.
	 */
	private List<Coupon> coupons = null;
	/**
	 * Key/value pairs from the query reply; getKvs searches them for pay_link.
	 */
	private List<WebKv> kvs = new ArrayList<WebKv>();
	private EditText edtpay_rem;
	private TextView txt_pay_fee_total;
	private TextView txt_pay_fee_coupon;
	private TextView txt_pay_fee_couponid;
	private TextView txt_pay_fee;
	private TextView txt_fee_score_hint;
	private TextView txt_pay_fee_score;

	@Override
	protected void initData()
	{
		super.initData();
		setContentView(R.layout.jiyun_do_pay_shop);
		TextView tv = (TextView) this.findViewById(R.id.topLeftBtn);
		tv.setBackgroundResource(R.drawable.nav_back);
		tv.setText(R.string.back);
		tv.setOnClickListener(listener);
		// pt_do and pt_dogj hide the back button so the user can only leave through a submit;
		// pt_afterbag and pt_webpaynext show it.
		if ("pt_do".equals(fbundle.getString("g_paytype")))
		{
			tv.setVisibility(View.GONE);
		}else if ("pt_dogj".equals(fbundle.getString("g_paytype"))){
			tv.setVisibility(View.GONE);
		}
		else if ("pt_afterbag".equals(fbundle.getString("g_paytype")))
		{
			tv.setVisibility(View.VISIBLE);
		}
		else if ("pt_webpaynext".equals(fbundle.getString("g_paytype")))
		{
			tv.setVisibility(View.VISIBLE);
		}

		tv = (TextView) this.findViewById(R.id.topTitle);
		tv.setText(R.string.jiyun_freight_pay);

		tv = (TextView) this.findViewById(R.id.topRightBtn);
		tv.setVisibility(View.GONE);

		// 运费 优惠 支付费用
		this.txt_pay_fee_total = (TextView) this.findViewById(R.id.txt_pay_fee_total);
		// g_fee seeds both the total and the amount due; refreshFeeData parses these texts with
		// Double.parseDouble, so they must be numeric.
		this.txt_pay_fee_total.setText(fbundle.getString("g_fee"));
		this.txt_pay_fee_coupon = (TextView) this.findViewById(R.id.txt_pay_fee_coupon);
		this.txt_pay_fee_coupon.setText("0");
		this.txt_pay_fee_coupon.setOnKeyListener(null);
		this.txt_pay_fee_coupon.setOnClickListener(listener);
		this.txt_pay_fee_couponid = (TextView) this.findViewById(R.id.txt_pay_fee_couponid);
		this.txt_pay_fee_couponid.setText("");
		this.txt_pay_fee = (TextView) this.findViewById(R.id.txt_pay_fee);
		this.txt_pay_fee.setText(fbundle.getString("g_fee"));
		// 可用积分
		this.txt_fee_score_hint = (TextView) this.findViewById(R.id.txt_fee_score_hint);
		this.txt_pay_fee_score = (TextView) this.findViewById(R.id.txt_pay_fee_score);
		// The score hint and amount start at zero until initOrderInfo or the pt_webpaynext branch
		// replaces them.
		this.setfeescore("0", "0");
		
		// 使用积分
		RelativeLayout rv = (RelativeLayout) this.findViewById(R.id.layout_item_score_right);
		
		// 商城支付链接
		Button btnshoplink = (Button) this.findViewById(R.id.btnshoplink);
		btnshoplink.setOnClickListener(listener);
		
		// 备注信息
		this.edtpay_rem = (EditText) this.findViewById(R.id.edtpay_rem);
		this.edtpay_rem.setText(fbundle.getString("g_acc_rem"));
		
		// 确认提交
		Button btnCommit = (Button) this.findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);

		// 修改备注时切换支付状态
		this.edtpay_rem = (EditText) this.findViewById(R.id.edtpay_rem);
		// The first edit to the remark flips the paid flag to "1" through textWatcher.
		this.edtpay_rem.addTextChangedListener(textWatcher);

		RelativeLayout r1 = (RelativeLayout) this.findViewById(R.id.layout_item_tool_right);
		r1.setOnClickListener(listener);

		// The watcher is attached after the coupon text is set to "0", so that setText does not
		// recompute; every later coupon change does recompute.
		this.txt_pay_fee_coupon.addTextChangedListener(watcher);
		
		if ("pt_webpaynext".equals(fbundle.getString("g_paytype")))
		{
			this.txt_pay_fee_coupon = (TextView) this.findViewById(R.id.txt_pay_fee_coupon);
			// This setText fires watcher, which recomputes the due amount with g_b_score still
			// "0", so no score is subtracted yet. g_couponfee must therefore parse as a number.
			this.txt_pay_fee_coupon.setText(fbundle.getString("g_couponfee"));
			this.txt_pay_fee_couponid = (TextView) this.findViewById(R.id.txt_pay_fee_couponid);
			this.txt_pay_fee_couponid.setText(fbundle.getString("g_cid"));

			String hint = this.getResources().getString(R.string.c_score_canused).replace("score", fbundle.getString("g_i_score"));
			this.txt_fee_score_hint.setText(hint);
			this.txt_pay_fee_score.setText(fbundle.getString("g_d_score"));
			// g_b_score is forced to "0" first so the toggle flips it to "1" and shows the switch
			// on. Example: total 20, coupon 5, score 3 gives a due amount of 12.
			if ("1".equals(fbundle.getString("g_b_score")))
			{
				g_b_score = "0";
				changePayScoreResult();
			}
			
			RelativeLayout lv = (RelativeLayout) findViewById(R.id.layout_payinfo);
			lv.setVisibility(View.GONE);
		}
		else
		{
			// The score row gets a click listener only in this branch, so under pt_webpaynext the
			// score switch stays as the bundle set it.
			this.txt_pay_fee_coupon.setOnKeyListener(null);
			this.txt_pay_fee_coupon.setOnClickListener(listener);
			rv.setOnClickListener(listener);
		}
	}

	@Override
	protected void getData()
	{
		super.getData();
		orderDao = new BillsListDao(this);
	}

	@Override
	protected void queryData()
	{
		// Under pt_webpaynext no query runs, so coupons stays null and kvs empty; coupon selection
		// and the shop link then do nothing.
		if ("pt_webpaynext".equals(fbundle.getString("g_paytype")))
		{
			return;
		}
		
		super.queryData();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f; // 设置窗口的透明度，0为完全透明，1为完全不透明。
		window.setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The worker thread keeps running after a cancel; the handler discards its reply
				// and sets the flag back to true.
				dialogMark = false;
			}
		});
		progressDialog.show();

		// 得到要上传的数据
		String v1 = "'order_id':'" + fbundle.getString("g_orderid") + "'";
		
		// The payload is a single-quoted JSON-like string built by concatenation, prefixed with
		// uparam_base from the base class.
		final String udata = "{" + this.uparam_base + "," + v1 + "}";
		new Thread()
		{
			public void run()
			{
				// The network call runs off the UI thread; the handler, created on the main
				// thread, receives the ResultDesc as msg.obj.
				handler.obtainMessage(2, orderDao.trackwebpay(udata)).sendToTarget();
				progressDialog.dismiss();
			};
		}.start();
	}

	@Override
	protected void CommitData()
	{
		super.CommitData();

		String rem = this.edtpay_rem.getText().toString();
		// Only the remark passes through KDCommon.escapeJson; the paid flag, the coupon id text
		// and the score flag are inserted as they stand.
		String v1 = "'orderid':'" + fbundle.getString("g_orderid") + "','feeno':'','rem':'" + KDCommon.escapeJson(rem) 
		+ "','b_pay_cust':'"  + this.g_payed 
		+ "','cid':'"  + this.txt_pay_fee_couponid.getText().toString() 
		+ "','b_score':'"  + this.g_b_score 
		+"'";

		final String udata_order = "{" + this.uparam_base + "," + v1 + "}";
		try
		{
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(this.getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.8f; // 设置窗口的透明度，0为完全透明，1为完全不透明。
			window.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					dialogMark = false;
				}
			});
			queryDialog.show();
			new Thread()
			{
				public void run()
				{
					// Reply code 11 goes to the same success/failure branch as code 16.
					handler.obtainMessage(11, orderDao.commitpay(udata_order)).sendToTarget();
					queryDialog.dismiss();
				};
			}.start();
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 53 is the request code used by selectCoupon. Setting the coupon text fires watcher,
		// which recomputes the due amount.
		if (requestCode == 53 && resultCode == Activity.RESULT_OK)
		{
			String coupon_fee = data.getExtras().getString("g_couponfee");
			String coupon_id = data.getExtras().getString("g_couponid");
			this.txt_pay_fee_coupon.setText(coupon_fee);
			this.txt_pay_fee_couponid.setText(coupon_id);
		}
	}
	
	protected void CommitPayed(String payid, String outid)
	{
		// Sends the payment and external ids; the reply arrives as msg_commitpayed_successful.
		String v1 = "'pay_id':'" + payid 
				+ "','out_id':'" + outid 
				+"'";
		final String udata_order = "{" + this.uparam_base + "," + v1 + "}";
		try
		{
			queryDialog = new ProgressDialog(this);
			queryDialog.setMessage(this.getString(R.string.hint_upload_wait));
			queryDialog.setIndeterminate(false);
			queryDialog.setCancelable(true);
			queryDialog.setCanceledOnTouchOutside(false);
			Window window = queryDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.8f; // 设置窗口的透明度，0为完全透明，1为完全不透明。
			window.setAttributes(lp);
			queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogMark = false;
				}
			});
			queryDialog.show();
			new Thread()
			{
				public void run()
				{
					handler.obtainMessage(msg_commitpayed_successful, orderDao.commitpayed(udata_order)).sendToTarget();
					queryDialog.dismiss();
				};
			}.start();
		}
		catch (Exception e)
		{
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{

			case R.id.topLeftBtn:
				setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
				break;
			case R.id.txt_pay_fee_coupon:
				selectCoupon();
				break;
			case R.id.btnshoplink:
				shopLinkPay();
				break;
			case R.id.btnCommit:
				CommitData();
				break;
			case R.id.layout_item_tool_right:
				changePayResult();
				break;
			case R.id.layout_item_score_right:
				changePayScoreResult();
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message carries a ResultDesc, cast here before the switch on msg.what.
			result = (ResultDesc) msg.obj;
			switch (msg.what)
			{
			case 2:
				// A cancelled dialog leaves dialogMark false; this reply is swallowed once and the
				// flag is reset.
				if (!dialogMark)
				{
					dialogMark = true;
					return;
				}

				if (result.isSuccess())
				{
					// Unchecked casts: data holds the coupon list, data_two the WebKv pairs and
					// data_three the Bill.
					coupons = (List) result.getData();
					kvs = (List) result.getData_two();
					
					Bill bb = (Bill) result.getData_three();
					initOrderInfo(bb);
				}
				else
				{
					coupons = new ArrayList();
					kvs = new ArrayList();
					Toast.makeText(JiyunShopPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 11:
			// Success shows a toast and finishes with RESULT_OK; failure shows the server's
			// description and keeps the screen open.
			case JiyunShopPayActivity.msg_commitpayed_successful:
				if (!dialogMark)
				{
					dialogMark = true;
					return;
				}

				if (result.isSuccess())
				{
					Toast.makeText(JiyunShopPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
				else
				{
					Toast.makeText(JiyunShopPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			case JiyunShopPayActivity.msg_commitwebpay_successful:
				if (!dialogMark)
				{
					dialogMark = true;
					return;
				}
				// Code 15 does nothing beyond the cancel check.
				break;
			}
		}
	};

	/**
	 * Flips the score flag, updates the switch image and text, then recomputes the due amount.
	 */
	private void changePayScoreResult()
	{
		ImageView resultImg = (ImageView) this.findViewById(R.id.imgview_score_used);
		TextView tv = (TextView) this.findViewById(R.id.txt_pay_fee_score_usedhint);
		if ("1".equals(g_b_score))
		{
			g_b_score = "0";
			resultImg.setImageResource(R.drawable.switch_off);
			tv.setText(R.string.c_score_unused);
		}
		else
		{
			g_b_score = "1";
			resultImg.setImageResource(R.drawable.switch_on);
			tv.setText(R.string.c_score_used);
		}
		
		refreshFeeData();
	}
	
	/**
	 * Changes only the flag and its switch display; the fees are not recomputed.
	 */
	private void changePayResult()
	{
		ImageView resultImg = (ImageView) this.findViewById(R.id.imgview_payresult);
		TextView tv = (TextView) this.findViewById(R.id.tv_right);
		if ("1".equals(g_payed))
		{
			g_payed = "0";
			resultImg.setImageResource(R.drawable.switch_off);
			tv.setText(R.string.c_shop_unpay);
		}
		else
		{
			g_payed = "1";
			resultImg.setImageResource(R.drawable.switch_on);
			tv.setText(R.string.c_shop_payed);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The guard only ever sets the flag to "1": a second edit leaves it unchanged, even
			// after the user switched it back off.
			if (!"1".equals(g_payed))
			{
				changePayResult();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			refreshFeeData();
		}
	};
	
	public void selectCoupon()
	{
		if (this.coupons == null || this.coupons.size() == 0)
		{
			return;
		}
		Intent intent = new Intent(this, SelCouponActivity.class);
		Bundle bd = new Bundle();
		// The coupons are passed to SelCouponActivity as Gson JSON under go_lobj, and the reply
		// returns through onActivityResult with code 53.
		String kv = new Gson().toJson(this.coupons);
		bd.putString("go_lobj", kv);

		intent.putExtras(bd);
		this.startActivityForResult(intent, 53);
	}
	
	public void shopLinkPay()
	{
		String link = this.getKvs("pay_link");
		// getKvs returns "" when pay_link is absent, so nothing is opened.
		if ("".equals(link))
		{
			return;
		}
		Uri uri = Uri.parse(link);
		Intent it = new Intent().setAction(Intent.ACTION_VIEW);
		it.setData(uri);
		this.startActivity(it);
	}
	
	/**
	 * Linear scan where the first matching key wins; returns "" when no key matches or kvs is
	 * empty.
	 */
	private String getKvs(String k)
	{
		for (WebKv kv : this.kvs)
		{
			if (k.equals(kv.getK()))
			{
				return kv.getV();
			}
		}
		
		return "";
	}
	
	private void initOrderInfo(Bill b)
	{
		((TextView) this.findViewById(R.id.txt_pay_fee_total)).setText(b.getFee_bill());
		this.txt_pay_fee_coupon = (TextView) this.findViewById(R.id.txt_pay_fee_coupon);
		this.txt_pay_fee_coupon.setText(b.getCoupon_money());
		this.txt_pay_fee_couponid = (TextView) this.findViewById(R.id.txt_pay_fee_couponid);
		this.txt_pay_fee_couponid.setText(b.getCoupon_id());
		this.txt_pay_fee = (TextView) this.findViewById(R.id.txt_pay_fee);
		// This overwrites the value that refreshFeeData just computed, so the server's fee_last is
		// shown until the next coupon or score change.
		this.txt_pay_fee.setText(b.getFee_last());
		setfeescore(b.getI_score(), b.getD_feescore());
	}
	
	protected void setfeescore(String iscore, String dscore)
	{
		// The literal substring "score" in the resource text is replaced with the available score.
		String hint = this.getResources().getString(R.string.c_score_canused).replace("score", iscore);
		this.txt_fee_score_hint.setText(hint);
		this.txt_pay_fee_score.setText(dscore);
	}
	
	private void refreshFeeData()
	{
		// Each call parses the displayed texts, so any non-numeric text (including empty) makes
		// parseDouble throw.
		Double db_fee_total = Double.parseDouble(this.txt_pay_fee_total.getText().toString());
		Double db_fee_coupon = Double.parseDouble(this.txt_pay_fee_coupon.getText().toString());
		Double db_fee_score = 0d;
		if ("1".equals(g_b_score)){
			db_fee_score = Double.parseDouble(this.txt_pay_fee_score.getText().toString());
		}
		// Example: total 30, coupon 10 and score 5 with the score switch on gives 15; with the
		// switch off it gives 20.
		Double db_fee_should = db_fee_total - db_fee_coupon - db_fee_score;
		// A negative result, such as 10 - 8 - 5 = -3, is clamped to 0.
		if (db_fee_should.floatValue() < 0) db_fee_should = 0d;
		// The value is passed through KDCommon RoundEx with precision argument 2 before it is
		// displayed.
		this.txt_pay_fee.setText("" + KDCommon.getInstance().RoundEx(db_fee_should, 2));
	}
}
