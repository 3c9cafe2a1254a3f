/*
 * Stand-in for com.google.zxing.activity.CaptureActivity, a camera barcode scanner (a device;
 * no served package holds this class). Here the code is typed: OK answers RESULT_OK with the
 * text in the extra "result", as the callers read it; back answers RESULT_CANCELED.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private EditText edtcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		edtcode = new EditText(this);
		edtcode.setId(android.R.id.edit);
		edtcode.setHint("请输入条码");
		edtcode.setSingleLine(true);
		layout.addView(edtcode);

		Button btnok = new Button(this);
		btnok.setId(android.R.id.button1);
		btnok.setText("确定");
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", edtcode.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(btnok);

		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
