/*
 * Computes a parcel's volumetric weight from three centimetre inputs on one screen. The back
 * button and the commit button share one listener. initData binds the views, and calcWeight
 * validates each input in turn and writes the result into tv_result, so nothing is kept between
 * presses except the text in the fields.
 */
package com.fenrotro.activity.more;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.util.KDCommon;
import com.kuaidiok.xinde88.R;

/**
 * 体积计算：输入长、宽、高（厘米），显示体积重量（公斤）
 */
public class ListWeightVActivity extends BaseActivity {

	/** 体积重量除数（立方厘米/公斤）：体积重量 = 长 × 宽 × 高 / VOLUME_DIVISOR */
	public static final int VOLUME_DIVISOR = 6000;

	private EditText edt_length, edt_width, edt_height;
	private TextView tv_result;

	/**
	 * One listener serves both buttons and dispatches on the view id; back reports RESULT_CANCELED
	 * before finishing, and commit only recalculates.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.btnCommit:
				calcWeight();
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_weightv);
		TextView txtLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		txtLeftBtn.setBackgroundResource(R.drawable.nav_back);
		txtLeftBtn.setText(R.string.back);
		txtLeftBtn.setOnClickListener(listener);

		TextView txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.more_calcw_v);

		edt_length = (EditText) findViewById(R.id.edt_length);
		edt_width = (EditText) findViewById(R.id.edt_width);
		edt_height = (EditText) findViewById(R.id.edt_height);
		tv_result = (TextView) findViewById(R.id.tv_result);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(listener);
	}

	/**
	 * Checks length, width and height in that order and stops at the first value not above zero,
	 * so each press shows at most one toast. Example: 40, 30 and 25 give 30000 / 6000 = 5.0,
	 * displayed as 体积重量: 5.0 KG.
	 */
	private void calcWeight() {
		// 空的或不大于 0 的一项提示该项
		Double length = KDCommon.parseDouble(edt_length.getText().toString());
		if (length <= 0) {
			Toast.makeText(this, R.string.tle_null_length, Toast.LENGTH_SHORT).show();
			return;
		}
		Double width = KDCommon.parseDouble(edt_width.getText().toString());
		if (width <= 0) {
			Toast.makeText(this, R.string.tle_null_width, Toast.LENGTH_SHORT).show();
			return;
		}
		Double height = KDCommon.parseDouble(edt_height.getText().toString());
		if (height <= 0) {
			Toast.makeText(this, R.string.tle_null_height, Toast.LENGTH_SHORT).show();
			return;
		}
		// The product is divided by the 6000 divisor in double arithmetic, and RoundEx is asked
		// for 2 decimal places before the text is built.
		Double weight = KDCommon.RoundEx(length * width * height / VOLUME_DIVISOR, 2);
		tv_result.setText("体积重量: " + weight + " KG");
	}

}
