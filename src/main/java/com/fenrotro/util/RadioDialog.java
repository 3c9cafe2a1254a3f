/*
 * Builds a single-choice AlertDialog bound to a TextView. The constructor only prepares the
 * builder, and each show() call creates and shows a new dialog from it.
 */
package com.fenrotro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 单选列表框：标题 title，选项 items，TextView 当前文字对应的项预先选中；
 * 点选一项即写回 TextView 并关闭。show() 返回弹出的 AlertDialog。
 */
public class RadioDialog {

	private AlertDialog.Builder builder;

	public RadioDialog(Context context, String title, final String[] items, final TextView views) {
		String current = views.getText().toString();
		// -1 leaves no item preselected when the TextView text matches none of them. If the same
		// text appears twice in items, the first match is checked.
		int checkedItem = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(current)) {
				checkedItem = i;
				break;
			}
		}

		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				views.setText(items[which]);
				dialog.dismiss();
			}
		});
	}

	public AlertDialog show() {
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
