/*
 * Settings screen with a network toggle saved in private preferences, a link to account
 * management, the app version label and an update check. checkingUpdate shows a cancellable
 * progress dialog and starts CheckingThread, which asks the server for the newest version.
 * MyHandler receives the outcome on the UI thread, dismisses that dialog, and shows either the
 * update details or a no-update toast. The thread writes bean and resultDesc, and promptUpdate
 * reads bean through getUpdateInfo, so the message is sent only after bean is set.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.dao.UpdateVersionDao;
import com.kuaidiok.xinde88.R;

import java.lang.ref.WeakReference;

public class SetUpActivity extends Activity {

	public static final int DETECT_UPDATE_HAVE = 1;
	public static final int DETECT_UPDATE_NO = 2;

	private RelativeLayout accountManage;
	private RelativeLayout checkingUpdate;
	private MyHandler handler = new MyHandler(this);
	private UpdateVersion bean;
	
	
	private NotificationManager manager;

	private ProgressDialog progressDialog;

	private ToggleButton networkSwitch;
	private SharedPreferences preferences;

	private TextView version;
	
	
	private ResultDesc resultDesc;
	
	private CheckingThread checkingThread;

	
	
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.topLeftBtn){
				finish();
			}else if(id==R.id.accountManage){
				startActivity(new Intent(
						SetUpActivity.this,
						AccountManageActivity.class));
			}else if(id==R.id.checkingUpdate){
				checkingUpdate();
			}	
		}
	};

	/**
	 * Reaches the activity through a WeakReference, so a queued message does not hold the activity
	 * in memory. It dismisses the progress dialog before acting on the result code.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SetUpActivity> setUpActivity;

		public MyHandler(SetUpActivity activity) {
			this.setUpActivity = new WeakReference<SetUpActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetUpActivity activity = this.setUpActivity.get();
			activity.progressDialog.dismiss();
			switch (msg.what) {
			case DETECT_UPDATE_HAVE:
				activity.promptUpdate();
				break;
			case DETECT_UPDATE_NO:
				activity.noUpdate();
				break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_up);
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.menu_setup);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		preferences = this.getSharedPreferences("profileName", Context.MODE_PRIVATE);
		
		
		networkSwitch = (ToggleButton) findViewById(R.id.networkSwitch);
		networkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Each change is committed at once under the "networkSwitch" key.
				preferences.edit().putBoolean("networkSwitch", isChecked).commit();
			}
		});

		// Defaults to true, so the switch is on until the user turns it off. The listener is
		// already attached, so setting the loaded value also writes it back.
		boolean flag = preferences.getBoolean("networkSwitch", true);
		networkSwitch.setChecked(flag);

		accountManage = (RelativeLayout) findViewById(R.id.accountManage);
		accountManage.setOnClickListener(listener);

		checkingUpdate = (RelativeLayout) findViewById(R.id.checkingUpdate);
		checkingUpdate.setOnClickListener(listener);
		
		MyApplication myApplication = (MyApplication) getApplication();
		version = (TextView) findViewById(R.id.version);
		// The layout's label text is kept and the version name is appended after a space.
		String versionText = version.getText().toString();
		StringBuilder sb = new StringBuilder(versionText);
		sb.append(" ");
		sb.append(myApplication.getSystemVersionName());
		version.setText(sb.toString());
		
	}


	/**
	 * Builds the dialog text from bean: the label and the new version name, a CRLF line break,
	 * then the update-content label followed by the update text.
	 */
	private String getUpdateInfo() {
		String newVersion = bean.getVersionName();
		String updatetext = bean.getUpdateText();
		StringBuilder message = new StringBuilder();
		message.append(getString(R.string.tle_soft_message))
				.append(" ").append(newVersion).append("\r\n")
				.append(getString(R.string.tle_update_content))
				.append(updatetext);
		return message.toString();
	}

	private void checkingUpdate() {
		// Cancelling the wait interrupts the check, which then posts no message.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.tle_loading), true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				checkingThread.interrupt();
			}
		});
		checkingThread = new CheckingThread();
		checkingThread.start();
	}

	public void promptUpdate() {
		new AlertDialog.Builder(this).setMessage(getUpdateInfo()).setPositiveButton(R.string.btn_affirm, null).show();
	}

	public void noUpdate() {
		Toast.makeText(this, R.string.tip_nowest_version, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The constructor runs on the UI thread when checkingUpdate creates the thread. It captures
	 * version values and the company number there; parseInt throws if the app_kno string is not an
	 * integer.
	 */
	private class CheckingThread extends Thread {
		
		MyApplication myapplication;
		final int ver_i;
		final String ver_s;
		final Integer k_no;
		String app_no;
		
		
		public CheckingThread(){
			myapplication = (MyApplication) getApplication();
			ver_i = myapplication.getVersionCode_i();
			ver_s = myapplication.getVersionCode_s();
			app_no = getResources().getString(R.string.app_kno);
			k_no = Integer.parseInt(app_no);
		}
		
		@Override
		public void run() {
			resultDesc = new UpdateVersionDao(SetUpActivity.this).findMaxUpdateVersion(ver_s,k_no);
			if(isInterrupted()){
				return;
			}
			// The result is acted on only when it reports success.
			if(resultDesc.isSuccess()){
				bean = (UpdateVersion) resultDesc.getData();
				int serviceCode = bean.getId();
				int systemVersion = ((MyApplication) getApplication()).getSystemVersionCode();
				System.out.println("systemVersion111:");
				System.out.println("systemVersion:"+systemVersion);
				System.out.println("serviceCode:"+serviceCode);
				// Strictly greater is required: a server id of 12 against installed code 11
				// prompts an update, while 11 against 11 shows the up-to-date toast.
				if (serviceCode > systemVersion) {
					handler.sendEmptyMessage(DETECT_UPDATE_HAVE);
				} else {
					handler.sendEmptyMessage(DETECT_UPDATE_NO);
				}
			}
		}
		
	}
}
