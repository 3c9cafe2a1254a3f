/*
 * Fills in a shipping form, either blank or from a draft passed as the "class" extra, and either
 * saves it locally as a draft or sends it as an order. The two address book buttons open list
 * screens for a result, and onActivityResult copies the returned name, phone, area and address
 * into the sender or receiver fields. Both save and send build a SenderDrafts from the form
 * through formDrafts. Sending first runs checkDrafts, then calls OrderDao on a worker thread,
 * which stores the reply in result and posts msg_send_order. The handler then acts on the reply
 * unless the wait dialog was cancelled.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.OrderDao;
import com.fenrotro.db.dao.SenderDraftsDao;
import com.fenrotro.db.entity.SenderDrafts;
import com.fenrotro.util.city.Alertdialog;
import com.kuaidiok.xinde88.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 寄件：从草稿箱打开时（Serializable extra "class"）填入草稿，否则为新寄件。
 * 寄件人、收件人可从两个地址簿选择；可保存为草稿，或直接寄出（寄出后草稿从草稿箱删除）。
 */
public class AddOrdersActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to decide which half of
	 * the form to fill.
	 */
	public static final int SEL_SENDER = 1;
	public static final int SEL_RECEIVER = 2;

	private static final int msg_send_order = 0;

	private SenderDrafts drafts; // 打开的草稿，新寄件时为 null
	private SenderDraftsDao draftsDao;
	private OrderDao orderDao;
	private ResultDesc result;
	/**
	 * Set to false when the user cancels the wait dialog. The handler then drops the next send
	 * result and sets it back to true, so a later send is handled normally.
	 */
	private boolean dialogMark = true;
	private Display display;

	private EditText senderName, senderPhone, senderAddress;
	private EditText receiverName, receiverPhone, receiverAddress;
	private EditText goodsName, weight, piece, rem;
	private TextView senderArea, receiverArea;
	private Button btnSaveDraft, btnSendOrder;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.senderBook) {
				Intent it = new Intent(AddOrdersActivity.this, SenderListActivity.class);
				// "1" makes the address list open in select mode, where tapping a row returns that
				// address instead of editing it.
				it.putExtra("g_select", "1");
				startActivityForResult(it, SEL_SENDER);
			} else if (id == R.id.receiverBook) {
				Intent it = new Intent(AddOrdersActivity.this, ReceiverListActivity.class);
				it.putExtra("g_select", "1");
				startActivityForResult(it, SEL_RECEIVER);
			} else if (id == R.id.senderArea) {
				new Alertdialog(AddOrdersActivity.this, getString(R.string.tle_area), senderArea, display,
						senderArea.getText().toString());
			} else if (id == R.id.receiverArea) {
				new Alertdialog(AddOrdersActivity.this, getString(R.string.tle_area), receiverArea, display,
						receiverArea.getText().toString());
			} else if (id == R.id.btnSaveDraft) {
				saveDrafts();
			} else if (id == R.id.btnSendOrder) {
				sendOrder();
			}
		}
	};

	/**
	 * Runs on the main thread. It reads result, which the send thread wrote before posting
	 * msg_send_order.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != msg_send_order) {
				return;
			}
			// 用户取消了等待框，不再处理结果
			if (!dialogMark) {
				dialogMark = true;
				return;
			}
			if (result.isSuccess()) {
				// 寄出后草稿从草稿箱删除
				if (drafts != null && drafts.getId() != null) {
					try {
						// By this point the order has been sent, so a failed draft delete is only
						// logged and the screen still closes.
						draftsDao.del(drafts.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The data returned by the server is appended to the success text.
				Toast.makeText(AddOrdersActivity.this, getString(R.string.send_order_success) + result.getData(),
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(AddOrdersActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_orders);
		// The display is kept for the area picker dialogs, which receive it along with the area
		// view and its current text.
		display = getWindowManager().getDefaultDisplay();
		draftsDao = new SenderDraftsDao(this);
		orderDao = new OrderDao(this);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.add_orders);

		senderName = (EditText) findViewById(R.id.senderName);
		senderPhone = (EditText) findViewById(R.id.senderPhone);
		senderArea = (TextView) findViewById(R.id.senderArea);
		senderArea.setOnClickListener(listener);
		senderAddress = (EditText) findViewById(R.id.senderAddress);
		receiverName = (EditText) findViewById(R.id.receiverName);
		receiverPhone = (EditText) findViewById(R.id.receiverPhone);
		receiverArea = (TextView) findViewById(R.id.receiverArea);
		receiverArea.setOnClickListener(listener);
		receiverAddress = (EditText) findViewById(R.id.receiverAddress);
		goodsName = (EditText) findViewById(R.id.goodsName);
		weight = (EditText) findViewById(R.id.weight);
		piece = (EditText) findViewById(R.id.piece);
		rem = (EditText) findViewById(R.id.rem);
		findViewById(R.id.senderBook).setOnClickListener(listener);
		findViewById(R.id.receiverBook).setOnClickListener(listener);
		btnSaveDraft = (Button) findViewById(R.id.btnSaveDraft);
		btnSaveDraft.setOnClickListener(listener);
		btnSendOrder = (Button) findViewById(R.id.btnSendOrder);
		btnSendOrder.setOnClickListener(listener);

		drafts = (SenderDrafts) getIntent().getSerializableExtra("class");
		if (drafts != null) {
			senderName.setText(drafts.getSenderName());
			senderPhone.setText(drafts.getSenderPhone());
			senderArea.setText(drafts.getSenderArea());
			senderAddress.setText(drafts.getSenderAddress());
			receiverName.setText(drafts.getReceiverName());
			receiverPhone.setText(drafts.getReceiverPhone());
			receiverArea.setText(drafts.getReceiverArea());
			receiverAddress.setText(drafts.getReceiverAddress());
			goodsName.setText(drafts.getGoodsName());
			weight.setText(drafts.getWeight());
			piece.setText(drafts.getPiece());
			rem.setText(drafts.getRem());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty return from an address book leaves the form as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 地址簿返回 name、phone、area、address
		if (requestCode == SEL_SENDER) {
			senderName.setText(data.getStringExtra("name"));
			senderPhone.setText(data.getStringExtra("phone"));
			senderArea.setText(data.getStringExtra("area"));
			senderAddress.setText(data.getStringExtra("address"));
		} else if (requestCode == SEL_RECEIVER) {
			receiverName.setText(data.getStringExtra("name"));
			receiverPhone.setText(data.getStringExtra("phone"));
			receiverArea.setText(data.getStringExtra("area"));
			receiverAddress.setText(data.getStringExtra("address"));
		}
	}

	/**
	 * 按表单内容生成草稿；id 沿用打开的草稿，客户为当前客户
	 */
	private SenderDrafts formDrafts() {
		SenderDrafts d = new SenderDrafts();
		if (drafts != null) {
			// Copying the id is what makes saveDrafts update the opened draft instead of adding a
			// new one.
			d.setId(drafts.getId());
		}
		d.setCustId(getCustomerInfo().getCustId());
		d.setSenderName(senderName.getText().toString().trim());
		d.setSenderPhone(senderPhone.getText().toString().trim());
		// The area texts are taken as shown, without trim, unlike the typed fields.
		d.setSenderArea(senderArea.getText().toString());
		d.setSenderAddress(senderAddress.getText().toString().trim());
		d.setReceiverName(receiverName.getText().toString().trim());
		d.setReceiverPhone(receiverPhone.getText().toString().trim());
		d.setReceiverArea(receiverArea.getText().toString());
		d.setReceiverAddress(receiverAddress.getText().toString().trim());
		d.setGoodsName(goodsName.getText().toString().trim());
		d.setWeight(weight.getText().toString().trim());
		d.setPiece(piece.getText().toString().trim());
		d.setRem(rem.getText().toString().trim());
		// Local time at seconds precision, recorded every time the form is turned into a draft.
		d.setSaveTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return d;
	}

	/**
	 * 保存草稿：新寄件新增一条，打开的草稿就地更新
	 */
	private void saveDrafts() {
		SenderDrafts d = formDrafts();
		// 草稿箱按寄件人列出，所以至少要有寄件人
		if (isEmpty(d.getSenderName())) {
			Toast.makeText(this, R.string.tle_null_sender_name, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (d.getId() == null) {
				// add returns the new row's id. Storing it in d, and then in drafts below, means
				// the form now refers to the saved row.
				d.setId(draftsDao.add(d));
			} else {
				draftsDao.update(d);
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		drafts = d;
		Toast.makeText(this, R.string.draft_saved, Toast.LENGTH_SHORT).show();
		// The screen closes after any successful save, whether new or updated.
		finish();
	}

	/**
	 * 检查后寄出
	 */
	private void sendOrder() {
		final SenderDrafts d = formDrafts();
		// checkDrafts may also write a default piece count into d, so it must run before d is
		// sent.
		if (!checkDrafts(d)) {
			return;
		}
		// 下单的客户为登录用户
		d.setCustId(getEmployeeInfo().getUid());

		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.tle_submit_wait));
		queryDialog.setIndeterminate(false);
		// Cancelling only hides the dialog and sets dialogMark. The request keeps running, and its
		// result is ignored when it arrives.
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;
		window.setAttributes(lp);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		queryDialog.show();
		// The network call runs off the main thread. The result comes back through the shared
		// result field plus a handler message, so the field must be written before the message is
		// posted.
		new Thread() {
			@Override
			public void run() {
				result = orderDao.sendOrder(d);
				handler.sendEmptyMessage(msg_send_order);
				queryDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Checks fields in form order and reports only the first problem as a toast. It returns true
	 * when tip stays 0.
	 */
	private boolean checkDrafts(SenderDrafts d) {
		int tip = 0;
		if (isEmpty(d.getSenderName())) {
			tip = R.string.tle_null_sender_name;
		} else if (isEmpty(d.getSenderPhone())) {
			tip = R.string.tle_null_sender_phone;
		} else if (isEmpty(d.getSenderArea())) {
			tip = R.string.tle_null_sender_area;
		} else if (isEmpty(d.getSenderAddress())) {
			tip = R.string.tle_null_sender_addr;
		} else if (isEmpty(d.getReceiverName())) {
			tip = R.string.b_must_input_acc_man;
		} else if (isEmpty(d.getReceiverPhone())) {
			tip = R.string.tle_null_receiver_phone;
		} else if (isEmpty(d.getReceiverArea())) {
			tip = R.string.tle_null_receiver_area;
		} else if (isEmpty(d.getReceiverAddress())) {
			tip = R.string.tle_null_receiver_addr;
		} else if (isEmpty(d.getGoodsName())) {
			tip = R.string.tle_null_goods_name;
		} else if (isEmpty(d.getWeight())) {
			tip = R.string.tle_null_weight;
		} else if (!d.getWeight().matches("^\\d+(\\.\\d+)?$") || Double.parseDouble(d.getWeight()) <= 0) {
			tip = R.string.input_weight;
		} else if (isEmpty(d.getPiece())) {
			// 件数不填按 1 件
			d.setPiece("1");
		} else if (!d.getPiece().matches("^[1-9]\\d{0,5}$")) {
			tip = R.string.piece_error;
		}
		if (tip != 0) {
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
