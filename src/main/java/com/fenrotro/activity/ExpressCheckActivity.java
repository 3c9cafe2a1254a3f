/*
 * Takes a waybill number that is typed, scanned from a barcode or picked from history, and opens
 * ExpressCheckListActivity with it as the "billcode" extra. The scanner and history screens report
 * back through onActivityResult, which fills the input field and submits at once.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.kuaidiok.xinde88.R;

/**
 * 快递信息查询
 * 
 */
public class ExpressCheckActivity extends BaseActivity {

	private TextView topLeftBtn; // 返回
	private EditText edBillcode; // 手动输入运单号
	private Button bistoryBtn; // 历史记录
	private Button submitBtn; // 提交查询

	private LinearLayout scanning; // 扫描条码

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ibtn_smtm) {
				scanningBarcode();
			} else if (id == R.id.btn_lsjl) {
				bistoryRecord();
			} else if (id == R.id.btn_tjcx) {
				submitInquery();
			} else if (id == R.id.topLeftBtn) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_check);

		TextView tv_topTitle = (TextView) findViewById(R.id.topTitle);
		tv_topTitle.setText(R.string.myInquery);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		// 与控件建立关联
		bistoryBtn = (Button) findViewById(R.id.btn_lsjl);
		bistoryBtn.setOnClickListener(listener);

		submitBtn = (Button) findViewById(R.id.btn_tjcx);
		submitBtn.setOnClickListener(listener);

		scanning = (LinearLayout) findViewById(R.id.ibtn_smtm);
		scanning.setOnClickListener(listener);

		edBillcode = (EditText) findViewById(R.id.ed_srdh);
	}

	/**
	 * 历史记录
	 */
	private void bistoryRecord() {
		Intent intent = new Intent(ExpressCheckActivity.this,
				HistoryRecordActivity.class);
		// Request codes 1 and 0 are never read back; onActivityResult tells the two sources apart
		// only by their result code.
		startActivityForResult(intent, 1);
	}

	/**
	 * 扫描条码
	 */
	private void scanningBarcode() {
		Intent intent = new Intent(ExpressCheckActivity.this,
				CaptureActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Branches on resultCode rather than requestCode: RESULT_OK is handled as a scan and
	 * RESULT_HISTORY as a history pick, and each reads a "result" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			boolean enabled = true;
			// Purely alphanumeric text, including empty text, is used unchanged; otherwise only
			// the part before the first ";" is kept, so "AB123;X9" becomes "AB123", and text with
			// no ";", such as "AB-12", is rejected and the field is cleared.
			if (!scanResult.matches("^[0-9a-zA-Z]*$")) {
				int i = scanResult.indexOf(";");
				if (i > -1) {
					scanResult = scanResult.substring(0, i);
				} else {
					enabled = false;
					Toast.makeText(this, R.string.wrong_waybill_number,
							Toast.LENGTH_SHORT).show();
				}
			}
			if (enabled) {
				edBillcode.setText(scanResult);
				// 将焦点放到文本框尾部
				Spannable etext = edBillcode.getText();
				Selection.setSelection(etext, etext.length());
				// Submitting right away means a successful scan opens the tracking screen with no
				// further tap.
				submitInquery();
			} else {
				edBillcode.setText("");
			}
			break;
		case HistoryRecordActivity.RESULT_HISTORY:
			Bundle bundle1 = data.getExtras();
			String result = bundle1.getString("result");
			edBillcode.setText(result);
			// 将焦点放到文本框尾部
			Spannable etext1 = edBillcode.getText();
			Selection.setSelection(etext1, etext1.length());
			submitInquery();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交查询
	 */
	private void submitInquery() {
		// Stops with a toast when isEmpty reports the code blank; otherwise the text is passed on
		// exactly as entered.
		String billcode = edBillcode.getText().toString();
		if (isEmpty(billcode)) {
			Toast.makeText(this, R.string.null_billno, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(this, ExpressCheckListActivity.class);
		intent.putExtra("billcode", billcode);
		startActivity(intent);

	}
}
