/*
 * Sets up the account management screen: a back button and two rows, one opening
 * ModifyPersonalInfoActivity and one opening ListUserPwdActivity. One click listener serves all
 * three views and picks the action by view id.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrotro.activity.my.ListUserPwdActivity;
import com.kuaidiok.xinde88.R;

/**
 * 账号管理：进入个人资料修改和密码修改
 */
public class AccountManageActivity extends BaseActivity {

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.topLeftBtn) {
				finish();
			} else if (id == R.id.personalInfoLayout) {
				startActivity(new Intent(AccountManageActivity.this, ModifyPersonalInfoActivity.class));
			} else if (id == R.id.modifyPwdLayout) {
				startActivity(new Intent(AccountManageActivity.this, ListUserPwdActivity.class));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.account_manage);
		// Both rows share the listener, so a new row needs a registration here and a matching id
		// branch in onClick.
		findViewById(R.id.personalInfoLayout).setOnClickListener(listener);
		findViewById(R.id.modifyPwdLayout).setOnClickListener(listener);
	}
}
