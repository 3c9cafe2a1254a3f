/*
 * Looks up a freight price for a sender city, a receiver city and a weight. Taps on the two area
 * rows open Alertdialog pickers bound to show_Sentto and show_Destination. The query button checks
 * the three inputs, builds a Fare and calls FareDao.findFare on a worker thread. That thread
 * stores the reply in result and posts message 0, and handler then calls SpendingHandler on the UI
 * thread to show the price or an error.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Fare;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.FareDao;
import com.fenrotro.util.city.Alertdialog;
import com.kuaidiok.xinde88.R;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 运费查询
 */
public class SpendingActivity extends BaseActivity {
	/**
	 * Passed to each Alertdialog as the screen display.
	 */
	Display display;
	private FareDao fareDao;
	private LinearLayout reset_layout;
	private LinearLayout inquiry_layout;
	private RelativeLayout sentto_layout;
	private RelativeLayout destination_layout;
	private TextView show_Sentto;
	private TextView show_Destination;
	private TextView show_Weight;
	

	private TextView tvResult;
	private LinearLayout result_layout;
	/**
	 * Written by the query thread and read by SpendingHandler after message 0 arrives.
	 */
	private ResultDesc result;
	
	private TextView topLeftBtn;
	private Alertdialog senttoAlertdialog;     // 寄件城市弹框
	private Alertdialog destinationAlertdialog; // 收件城市弹框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spending);
		fareDao = new FareDao(this);

		TextView topTitle = (TextView) this.findViewById(R.id.topTitle);
		topTitle.setText(R.string.freight_inquiry);

		topLeftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		
		show_Sentto = (TextView) findViewById(R.id.show_Sentto); // 寄件城市
		show_Destination = (TextView) findViewById(R.id.show_Destination); // 收件城市
		show_Weight = (TextView) findViewById(R.id.show_Weight); // 重量
		inquiry_layout = (LinearLayout) findViewById(R.id.inquiry_layout); // 查询
		inquiry_layout.setOnClickListener(listener);
		reset_layout = (LinearLayout) findViewById(R.id.reset_layout); // 重置
		reset_layout.setOnClickListener(listener);
		tvResult = (TextView) findViewById(R.id.tv_result);
		display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽和高
		result_layout = (LinearLayout) findViewById(R.id.result_layout);
	
		sentto_layout = (RelativeLayout) findViewById(R.id.sentto_layout);
		sentto_layout.setOnClickListener(listener);
		destination_layout = (RelativeLayout) findViewById(R.id.destination_layout);
		destination_layout.setOnClickListener(listener);		
	}

	/**
	 * 单击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				onBackPressed();
				break;
			case R.id.reset_layout:
				submitClear();
				break;
			case R.id.inquiry_layout:
				submitSend();
				break;
			case R.id.sentto_layout:
				// A new picker is made only when none is open, so repeated taps do not stack
				// dialogs; it receives the target TextView and its current text.
				if (null == senttoAlertdialog || !senttoAlertdialog.isShowing()) {
					senttoAlertdialog = new Alertdialog(SpendingActivity.this, getString(R.string.tle_area), show_Sentto, display, show_Sentto.getText().toString());
				}
				break;
			case R.id.destination_layout:
				if (null == destinationAlertdialog || !destinationAlertdialog.isShowing()) {
					destinationAlertdialog = new Alertdialog(SpendingActivity.this, getString(R.string.tle_area), show_Destination, display, show_Destination.getText().toString());
				}
				break;
			}
		}
	};

	// 重置
	private void submitClear() {
		show_Sentto.setText("");
		show_Destination.setText("");
		show_Weight.setText("");
		// Hides the previous answer too, so an old price does not stay beside empty inputs.
		result_layout.setVisibility(View.GONE);
	}

	// 查询
	private void submitSend() {
		// 寄件城市
		String senderAddr = show_Sentto.getText().toString();
		if (isEmpty(senderAddr)) {
			Toast.makeText(this, R.string.tle_null_senderAddr,Toast.LENGTH_SHORT).show();
			return;
		}
		// 收件城市
		String receiverAddr = show_Destination.getText().toString();
		if (isEmpty(receiverAddr)) {
			Toast.makeText(this, R.string.tle_null_receiverAddr,Toast.LENGTH_SHORT).show();
			return;
		}
		// 重量
		final String weight = show_Weight.getText().toString();
		if (isEmpty(weight)) {
			Toast.makeText(this, R.string.tle_null_weight, Toast.LENGTH_SHORT).show();
			return;
		}
		// A weight counts as valid only when it parses as a number above zero: "1.5" passes, "0"
		// and "-2" fail the check, and "abc" fails by throwing.
		boolean validWeight;
		try {
			double num = Double.parseDouble(weight);
			validWeight = num <= 0 ? false : true;
		} catch (Exception e) {
			validWeight = false;
		}
		if (!validWeight) {
			Toast.makeText(this, R.string.input_weight,Toast.LENGTH_SHORT).show();
			return;
		}
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.tip_on_query)); // 设置提示文字
		queryDialog.setIndeterminate(false);// 设置进度条是否明确
		queryDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		queryDialog.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
		Window dialogWindow = queryDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = (float) 0.85;
		dialogWindow.setAttributes(lp);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		queryDialog.show();

		// Only the part after the first '/' is sent: "A/B/C" gives "B". When the sender text has
		// no '/', neither address is set on the Fare.
		String[] senderParts = senderAddr.split("/");
		String[] receiverParts = receiverAddr.split("/");
		final Fare fare = new Fare();
		if (senderParts.length > 1) {
			fare.setSendAddr(senderParts[1]);
			fare.setReceiverAddr(receiverParts[1]);
		}
		// The weight goes on as the original text, not as the parsed number.
		fare.setfWeight(weight);
	
		// findFare runs off the UI thread; result is assigned before message 0 is posted, so
		// SpendingHandler reads the new reply.
		new Thread() {
			@Override
			public void run() {
				result = fareDao.findFare(fare);
				queryDialog.dismiss();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Bound to the main thread, so SpendingHandler may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SpendingHandler();
				break;
			}
		}
	};

	// 运费查询
	private void SpendingHandler() {
		// An fFees of "0" means no price, and the server's sRetMsg is shown instead. Otherwise the
		// text reads "time effect:  fee". If the JSON cannot be read, the result area is hidden.
		if (result.isSuccess()) {
			result_layout.setVisibility(View.VISIBLE);
			try {
				// The data object is turned back into text and parsed as JSON again; a missing key
				// throws JSONException and lands in the catch below.
				JSONObject json = new JSONObject(result.getData().toString());
				String ffees = json.getString("fFees");
				if (ffees.equals("0")) {
					String sRetMsg = json.getString("sRetMsg");
					tvResult.setText(sRetMsg);
				} else {
					String ftimeeffect = json.getString("ftimeeffect");
					tvResult.setText(ftimeeffect + ":  " + ffees);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result_layout.setVisibility(View.GONE);
			}
		} else {
			// On failure the result area keeps its previous visibility and only the description is
			// shown.
			Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
		}
	}

}
