/*
 * Shows a DatePickerDialog started from the date in a TextView and writes the chosen day back in
 * the same yyyy-MM-dd form. isShowing and show let callers reuse the one dialog instead of
 * building another.
 */
package com.fenrotro.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框，构造时即弹出。初始日期取 TextView 里的 yyyy-MM-dd（不能解析时为今天），
 * 选定后把 yyyy-MM-dd 写回 TextView。
 */
public class DateAlert {

	private DatePickerDialog dialog;

	public DateAlert(Context context, final TextView views) {
		Calendar calendar = Calendar.getInstance();
		try {
			// SimpleDateFormat is lenient by default, so a month of 13 parses and rolls into the
			// following year instead of throwing.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(views.getText().toString()));
		} catch (ParseException e) {
			// 文本不是日期，从今天开始
		}

		dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months count from 0, hence month + 1: month 0 with day 5 is written
				// as "-01-05" after the four-digit year.
				views.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * 再次显示（已显示时不变）。
	 */
	public void show() {
		dialog.show();
	}
}
