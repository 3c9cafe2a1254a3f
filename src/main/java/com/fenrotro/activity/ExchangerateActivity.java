/*
 * Collects a source currency, an amount, a query date and a target currency from form fields,
 * validates them, and looks up a conversion through CurrencyDao on a background thread. The
 * currency and date fields are filled by RadioDialog and DateAlert pickers that are given the
 * target TextView to write into. The worker stores its ResultDesc in a shared field and posts
 * QUERY to the main-thread handler, which then shows the result or the failure text. While the
 * progress dialog is showing, a second submission is ignored.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.Currency;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CurrencyDao;
import com.fenrotro.util.DateAlert;
import com.fenrotro.util.RadioDialog;
import com.kuaidiok.xinde88.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExchangerateActivity extends BaseActivity {

	/**
	 * Source currency label; a RadioDialog writes the picked entry into it, and submitQuery reads
	 * it back as text.
	 */
	private TextView currency;
	private EditText money;
	private TextView queryDate;
	private TextView exchange;
	/**
	 * Kept as a field so submitQuery can refuse a new query while this dialog is still showing.
	 */
	private ProgressDialog queryDialog;
	private LinearLayout reset_layout;
	private LinearLayout inquiry_layout;
	private LinearLayout resultLayout;
	private TextView result;
	private TextView topLeftBtn;
	private DateAlert dateAlert;
	/**
	 * Both currency pickers share this field, so only one selection dialog can be open at a time,
	 * whichever row opened it.
	 */
	private AlertDialog radioAlertDialog;
	private RelativeLayout currency_layout;
	private RelativeLayout queryDate_layout;
	private RelativeLayout exchange_layout;
	private CurrencyDao currencyDao;
	/**
	 * Written by the worker thread in submitQuery and read by queryHandler only after the QUERY
	 * message arrives, so the read follows the write.
	 */
	private ResultDesc resultDesc;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before any action so it does not cover the pickers or the result
			// area.
			hideInputMethod(ExchangerateActivity.this);
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.currency_layout) {
				if (radioAlertDialog == null || !radioAlertDialog.isShowing()) {
					String[] currencyArray = getResources().getStringArray(
							R.array.currency_array);
					RadioDialog radioDialog = new RadioDialog(
							ExchangerateActivity.this,
							getString(R.string.toast_select_currency),
							currencyArray, currency);
					radioAlertDialog = radioDialog.show();
				}
			} else if (id == R.id.queryDate_layout) {
				if (dateAlert == null || !dateAlert.isShowing()) {
					dateAlert = new DateAlert(ExchangerateActivity.this,
							queryDate);
					dateAlert.show();
				}
			} else if (id == R.id.exchange_layout) {
				if (radioAlertDialog == null || !radioAlertDialog.isShowing()) {
					String[] currencyArray = getResources().getStringArray(
							R.array.currency_array);
					RadioDialog radioDialog = new RadioDialog(
							ExchangerateActivity.this,
							getString(R.string.toast_select_currency),
							currencyArray, exchange);
					radioAlertDialog = radioDialog.show();
				}
			} else if (id == R.id.reset_layout) {
				// Clears both currencies and the amount but leaves the query date as it is;
				// INVISIBLE hides the result while keeping its space in the layout.
				currency.setText("");
				money.setText("");
				exchange.setText("");
				resultLayout.setVisibility(View.INVISIBLE);
			} else if (id == R.id.inquiry_layout) {
				submitQuery();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangerate);

		TextView tv_topTitle = (TextView) findViewById(R.id.topTitle);
		tv_topTitle.setText(R.string.exchange_rate_inquiry);

		currencyDao = new CurrencyDao(this);

		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);

		currency_layout = (RelativeLayout) findViewById(R.id.currency_layout);
		currency_layout.setOnClickListener(listener);
		queryDate_layout = (RelativeLayout) findViewById(R.id.queryDate_layout);
		queryDate_layout.setOnClickListener(listener);
		exchange_layout = (RelativeLayout) findViewById(R.id.exchange_layout);
		exchange_layout.setOnClickListener(listener);

		currency = (TextView) findViewById(R.id.currency);
		money = (EditText) findViewById(R.id.money);
		queryDate = (TextView) findViewById(R.id.queryDate);
		exchange = (TextView) findViewById(R.id.exchange);

		reset_layout = (LinearLayout) findViewById(R.id.reset_layout);
		reset_layout.setOnClickListener(listener);
		inquiry_layout = (LinearLayout) findViewById(R.id.inquiry_layout);
		inquiry_layout.setOnClickListener(listener);

		resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
		result = (TextView) findViewById(R.id.tv_result);

		// Pre-fills today's date in the same yyyy-MM-dd pattern that submitQuery parses, so an
		// untouched form passes the date check.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		queryDate.setText(date);

	}

	/**
	 * Checks the fields in this order and stops at the first problem with a toast: source
	 * currency, amount, target currency, a date not in the future, and a source that differs from
	 * the target.
	 */
	private void submitQuery() {
		if (queryDialog != null && queryDialog.isShowing()) {
			return;
		}
		String currentCurrency = currency.getText().toString();
		if (currentCurrency == null || currentCurrency.trim().length() < 1) {
			Toast.makeText(ExchangerateActivity.this,
					R.string.toast_select_currency, Toast.LENGTH_SHORT).show();
			return;
		}
		String moneyString = money.getText().toString();
		if (moneyString == null || moneyString.trim().length() < 1) {
			Toast.makeText(ExchangerateActivity.this,
					R.string.toast_input_money, Toast.LENGTH_SHORT).show();
			return;
		}
		// Unparseable text falls back to 0, so "abc" and "0.00" are both rejected by the same zero
		// check; negative amounts pass.
		double moneyNumber = 0;
		try {
			moneyNumber = Double.parseDouble(moneyString);
		} catch (Exception e) {
			moneyNumber = 0;
		}
		if (moneyNumber == 0) {
			Toast.makeText(ExchangerateActivity.this,
					R.string.toast_input_money_correct, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		final String convertCurrency = exchange.getText().toString();
		if (convertCurrency == null || convertCurrency.trim().length() < 1) {
			Toast.makeText(ExchangerateActivity.this,
					R.string.toast_select_exchange, Toast.LENGTH_SHORT).show();
			return;
		}
		String queryDateStr = queryDate.getText().toString();
		Date currentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// If the date text does not parse, the date check is skipped and the query goes ahead with
		// the text as shown.
		try {
			Date inputDate = sdf.parse(queryDateStr);
			// Only a date later than now is refused; today's date parses to midnight, which is
			// before the current time, so it is accepted.
			if (currentDate.before(inputDate)) {
				Toast.makeText(ExchangerateActivity.this, R.string.date_error,
						Toast.LENGTH_SHORT).show();
				new DateAlert(ExchangerateActivity.this, queryDate);
				return;
			}
		} catch (ParseException e) {

		}
		// Exact string comparison of the two labels, so picking the same entry on both sides is
		// rejected here.
		if (currentCurrency.equals(convertCurrency)) {
			Toast.makeText(ExchangerateActivity.this, R.string.conversion_same,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog can be cancelled, but its cancel listener does nothing, so cancelling only
		// closes it; the worker still finishes and posts its result.
		queryDialog = new ProgressDialog(ExchangerateActivity.this);
		queryDialog.setMessage(getString(R.string.tip_on_query));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window window = queryDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		queryDialog.show();
		// The bean carries the raw amount text, not the parsed double, and the date text as
		// displayed.
		final Currency bean = new Currency();
		bean.setCurrentCurrency(currentCurrency);
		bean.setConvertCurrency(convertCurrency);
		bean.setDate(queryDate.getText().toString());
		bean.setMoney(moneyString);

		// The lookup runs off the main thread; its result goes back through the handler instead of
		// touching views here.
		new Thread() {
			@Override
			public void run() {
				resultDesc = currencyDao.findRate(bean);
				queryDialog.dismiss();
				handler.sendEmptyMessage(QUERY);
			}
		}.start();
	}

	/**
	 * Runs on the main thread; on failure it hides any earlier result and shows the description,
	 * otherwise it shows the data's toString text.
	 */
	private void queryHandler() {
		if (!resultDesc.isSuccess()) {
			resultLayout.setVisibility(View.INVISIBLE);
			Toast.makeText(ExchangerateActivity.this, resultDesc.getDesc(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		resultLayout.setVisibility(View.VISIBLE);
		result.setText(resultDesc.getData().toString());
	}

	public static final int QUERY = 0;

	/**
	 * A Handler built without a looper argument binds to the thread that creates the activity, the
	 * main thread, so handleMessage may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == QUERY) {
				queryHandler();
			}
		}
	};

}
