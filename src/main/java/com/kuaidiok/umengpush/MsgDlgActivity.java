/*
 * Displays one push message. getData reads msg_id and the title from the launch bundle and relies
 * on the views found by initData. queryData sends one request body on a worker thread to fetch the
 * content, and marks the message read only if the fetch succeeded. The worker then signals the
 * handler, which shows the content or the server's error description on the main thread.
 */
package com.kuaidiok.umengpush;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.kuaidiok.xinde88.R;

/**
 * 推送消息：点击通知后打开，显示标题（title）和按 msg_id 取回的内容（phoneGTrackPush），
 * 然后标记为已读（phoneGCommitPushRead）。
 */
public class MsgDlgActivity extends BaseActivity {

	private static final int msg_query_successful = 1;

	private TextView tvTitle;
	private TextView tvContent;
	private MgrUInfoDao mgrDao;
	private String msg_id;
	/**
	 * This is written by the worker thread and read by the handler only after the message that the
	 * worker sends once the write is done.
	 */
	private ResultDesc resultDesc;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_query_successful:
				if (resultDesc.isSuccess()) {
					tvContent.setText((String) resultDesc.getData());
				} else {
					Toast.makeText(MsgDlgActivity.this, resultDesc.getDesc(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void initData() {
		setContentView(R.layout.msg_dlg);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText(R.string.msg_caption);
		findViewById(R.id.topRightBtn).setVisibility(View.GONE);

		tvTitle = (TextView) findViewById(R.id.tv_msg_title);
		tvContent = (TextView) findViewById(R.id.tv_msg_content);
	}

	@Override
	protected void getData() {
		mgrDao = new MgrUInfoDao(this);
		msg_id = fbundle.getString("msg_id");
		tvTitle.setText(fbundle.getString("title"));
	}

	@Override
	protected void queryData() {
		// Without a msg_id nothing is requested, and the content view keeps its layout text.
		if (isEmpty(msg_id)) {
			return;
		}
		// For example, with uparam_base 'uid':'u1' and msg_id 9, the body is
		// {'uid':'u1','msg_id':'9'}; with an empty base, only the msg_id pair is left.
		String base = isEmpty(uparam_base) ? "" : uparam_base + ",";
		final String udata = "{" + base + "'msg_id':'" + msg_id + "'}";
		// The network calls run off the main thread.
		new Thread() {
			public void run() {
				resultDesc = mgrDao.phoneGTrackPush(udata);
				if (resultDesc.isSuccess()) {
					// 内容取到后标记已读
					mgrDao.phoneGCommitPushRead(udata);
				}
				// The message is sent whatever the result, so a failure still gets a toast.
				handler.sendEmptyMessage(msg_query_successful);
			};
		}.start();
	}
}
