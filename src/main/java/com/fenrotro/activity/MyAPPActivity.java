/*
 * Shows the personal hub screen. onCreate wires the account, address book, draft and phone rows to
 * one shared click listener. onResume refreshes the name and phone header from getCustomerInfo,
 * showing a grey prompt where a value is empty. Each listener branch opens the activity that
 * matches the tapped row.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotro.bean.CustomerInfo;
import com.kuaidiok.xinde88.R;

/**
 * 我的应用Activity
 *
 */
public class MyAPPActivity extends TabBaseActivity {
    // 控件列表
    private TextView userName, userTel;
    // 账号管理布局
    private RelativeLayout accountManage;
    // 寄件人地址簿
    private LinearLayout senderAddress;
    // 收件人地址簿
    private LinearLayout receipientAddress;
    // 寄件草稿箱
    private LinearLayout senderDraft;
    // 验证手机布局
    private LinearLayout verifyPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is a field initializer, so it already exists when these rows attach it.
        setContentView(R.layout.my_app);
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(R.string.tv_myApp);
        accountManage = (RelativeLayout) findViewById(R.id.accountManageLayout);
        accountManage.setOnClickListener(listener);
        senderAddress = (LinearLayout) findViewById(R.id.senderAddress);
        senderAddress.setOnClickListener(listener);
        receipientAddress = (LinearLayout) findViewById(R.id.receipientAddress);
        receipientAddress.setOnClickListener(listener);
        senderDraft = (LinearLayout) findViewById(R.id.senderDraft);
        senderDraft.setOnClickListener(listener);
        verifyPhone = (LinearLayout) findViewById(R.id.verifyPhone);
        verifyPhone.setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the customer info on every resume rather than once in onCreate, so the header
        // shows whatever getCustomerInfo returns each time the screen comes back.
        CustomerInfo customerInfo = getCustomerInfo();
        String custName = customerInfo.getCustName();
        String phone = customerInfo.getTelephone();

        userName = (TextView) findViewById(R.id.userName);
        // An empty name shows the edit prompt in light grey #CCCCCC; otherwise the name is shown
        // in black.
        if (isEmpty(custName)) {
            userName.setText(R.string.clickEditInfo);//没有用户名时显示编辑提示
            userName.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            userName.setText(custName);//如果有用户信息，就把用户信息展示出来
            userName.setTextColor(Color.parseColor("#000000"));
        }
        userTel = (TextView) findViewById(R.id.userTel);
        // The phone follows the same rule, with its own prompt text.
        if (isEmpty(phone)) {
            userTel.setText(R.string.clickEditPhone);//没有电话时显示编辑提示
            userTel.setTextColor(Color.parseColor("#CCCCCC"));
        } else {
            userTel.setText(phone);//如果有用户信息，就把用户信息展示出来
            userTel.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * 按钮点击事件监听器
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each matched id starts a new activity and leaves this one on the back stack.
            int id = v.getId();
            // 账号管理
            if (id == R.id.accountManageLayout) {
                startActivity(new Intent(MyAPPActivity.this,
                        AccountManageActivity.class));
            }
            // 寄件人地址簿
            else if (id == R.id.senderAddress) {
                startActivity(new Intent(MyAPPActivity.this,
                        SenderListActivity.class));
            }
            // 收件人地址簿
            else if (id == R.id.receipientAddress) {
                startActivity(new Intent(MyAPPActivity.this,
                        ReceiverListActivity.class));
            }
            // 寄件草稿箱
            else if (id == R.id.senderDraft) {
                startActivity(new Intent(MyAPPActivity.this,
                        SenderDraftsActivity.class));
            }
        }
    };
}
