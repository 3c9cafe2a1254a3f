/*
 * Shows a bottom dialog of share channels at 90% screen width. All channel views share one
 * listener. That listener closes the dialog and then passes the clicked view to the caller's
 * listener. The cancel view only closes the dialog.
 */
package com.fenrotro.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kuaidiok.xinde88.R;

/**
 * 分享对话框：列出各分享渠道，点击某一渠道后关闭对话框，再把被点的 View 交给调用方的监听器，
 * 由调用方按 v.getId() 区分渠道（layout_public_webchat, layout_public_qq, layout_webchat,
 * layout_qq, layout_whatsapp, layout_line, layout_facebook, layout_twitter）。
 */
public class ShareAlert {

	/**
	 * Each of these view ids must exist in share_alert; a missing one makes findViewById return
	 * null, and setting its listener then fails.
	 */
	private static final int[] CHANNEL_IDS = { R.id.layout_public_webchat,
			R.id.layout_public_qq, R.id.layout_webchat, R.id.layout_qq,
			R.id.layout_whatsapp, R.id.layout_line, R.id.layout_facebook,
			R.id.layout_twitter };

	/**
	 * @param url 默认链接；各渠道真正分享的链接由调用方按渠道向服务器取得
	 */
	public static void showAlert(Activity activity, String url, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.mask_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.share_alert, null);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// 宽度为屏幕的 90%
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View.OnClickListener channelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs, so any screen the caller opens is
				// not covered by it.
				dialog.dismiss();
				listener.onClick(v);
			}
		};
		for (int id : CHANNEL_IDS) {
			layout.findViewById(id).setOnClickListener(channelListener);
		}

		// Cancel never calls the caller's listener.
		layout.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
