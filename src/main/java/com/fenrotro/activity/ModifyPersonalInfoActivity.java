/*
 * Edits the signed-in customer's profile. onCreate fills the name, phone, email, region and street
 * fields from getCustomerInfo, and saveUpdate checks them for changes, validates them and packs
 * them into newCustomerInfo. The save runs on a ModifyInfo worker thread behind a cancelable
 * progress dialog. That thread stores the DAO reply in result and posts message 0, which MyHandler
 * hands back to saveHandler on the main thread. Success stores the new info and shows a
 * confirmation that closes the screen, and failure shows the reply's description. The top-left
 * button and the back key both go through onBackPressed, which asks before dropping unsaved edits.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.UserInfoDao;
import com.fenrotro.util.city.Alertdialog;
import com.kuaidiok.xinde88.R;

import java.lang.ref.WeakReference;

/**
 * 修改个人基本信息Activity
 *
 */
public class ModifyPersonalInfoActivity extends BaseActivity {
    /**
     * Built by saveUpdate, then read by the worker thread and saveSuccessTips. It carries the
     * edited values plus the unchanged id and password.
     */
    private CustomerInfo newCustomerInfo;
    private UserInfoDao cusDao;
    private CustomerInfo user; // 当前登录用户
    /**
     * Kept only to hand to the area picker dialog.
     */
    private Display display;
    // 控件列表
    // 顶部
    private TextView topLeftBtn;
    // 个人信息
    private EditText custName, telephone, email, address;
    /**
     * Holds the region as "province/city/area"; saveUpdate splits this text to fill the three
     * region fields.
     */
    private TextView area;
    private RelativeLayout areaLayout;
    private Button save;
    // 保存信息线程
    private ModifyInfo modifyInfo;
    // 结果源
    private ResultDesc result;
    // 消息处理
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_personal_info);
        user = getCustomerInfo();
        display = this.getWindowManager().getDefaultDisplay();
        cusDao = new UserInfoDao(this);
        // 顶部控件
        topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setText(R.string.back);
        topLeftBtn.setBackgroundResource(R.drawable.back_selector);
        topLeftBtn.setOnClickListener(listener);
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(R.string.modifyPersonalInfo);
        // 个人信息
        custName = (EditText) findViewById(R.id.custName);
        custName.setText(user.getCustName());
        telephone = (EditText) findViewById(R.id.telephone);
        telephone.setText(user.getTelephone());
        email = (EditText) findViewById(R.id.email);
        email.setText(user.getEmail());
        area = (TextView) findViewById(R.id.area);
        String province = user.getProvince();
        // The region text is filled only when a province is stored; otherwise the view stays
        // empty, which isChanges also treats as the unchanged value.
        if (!isEmpty(province)) {
            StringBuffer value = new StringBuffer();
            value.append(province + "/");
            value.append(user.getCity() + "/");
            value.append(user.getArea());
            area.setText(value.toString());
        }
        areaLayout = (RelativeLayout) findViewById(R.id.areaLayout);
        areaLayout.setOnClickListener(listener);
        address = (EditText) findViewById(R.id.address);
        address.setText(user.getAddress());
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        custName.setFocusable(true);
        custName.requestFocus();
        // Places the cursor after the last character of the name, e.g. a four-letter name puts it
        // at index 4.
        custName.setSelection(custName.getText().toString().length());
    }

    /**
     * 编辑框集合是否有改变
     *
     * @return 任一编辑框内容与当前用户信息不同时为true
     */
    private boolean isChanges() {
        // String.equals(null) is false, so a null stored value counts as a change against any
        // field text, even an empty one.
        if (!custName.getText().toString().equals(user.getCustName())) {
            return true;
        }
        if (!telephone.getText().toString().equals(user.getTelephone())) {
            return true;
        }
        if (!email.getText().toString().equals(user.getEmail())) {
            return true;
        }
        // Rebuilds the region string exactly as onCreate formats it, so an untouched area view
        // compares equal.
        String addr = "";
        if (!isEmpty(user.getProvince())) {
            addr = user.getProvince() + "/";
            addr += user.getCity() + "/";
            addr += user.getArea();
        }
        if (!area.getText().toString().equals(addr)) {
            return true;
        }
        if (!address.getText().toString().equals(user.getAddress())) {
            return true;
        }
        return false;
    }

    /**
     * 保存个人基本信息
     */
    private void saveUpdate() {
        // A showing wait dialog means a save is already running; returning here keeps a second
        // worker thread from starting.
        if (queryDialog != null && queryDialog.isShowing()) {
            return;
        }
        if (!isChanges()) {
            Toast.makeText(this, R.string.not_modify, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String name = custName.getText().toString();
        if (isEmpty(name)) {
            Toast.makeText(this, R.string.tle_null_name, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Length is measured after trimming, e.g. " a " becomes "a", length 1, and is rejected.
        if (name.trim().length() < 2) {
            Toast.makeText(this, R.string.inputNameShort, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String phone = telephone.getText().toString();
        if (isEmpty(phone)) {
            Toast.makeText(this, R.string.tle_null_phone, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Requires exactly 11 digits with a leading 1, e.g. "13800000000" passes and "1380000000"
        // (10 digits) fails.
        if (!phone.matches("^1\\d{10}$")) {
            Toast.makeText(this, R.string.inputPhone_free, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String email0 = email.getText().toString();
        if (isEmpty(email0)) {
            Toast.makeText(this, R.string.tle_null_email, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!email0
                .matches("^[a-z0-9A-Z\\-\\_\\.\\$]+@[a-z0-9A-Z\\-\\_]+\\.[a-zA-Z]+(\\.[a-zA-Z]+)?$")) {
            Toast.makeText(this, R.string.emailError, Toast.LENGTH_SHORT).show();
            return;
        }
        String area0 = area.getText().toString();
        if (isEmpty(area0)) {
            Toast.makeText(this, R.string.tle_null_addr, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String address0 = address.getText().toString();
        if (isEmpty(address0)) {
            Toast.makeText(this, R.string.tle_null_deatil_addr,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Relies on the area text having three slash-separated parts, e.g. "P/C/D" gives province
        // P, city C and area D.
        String[] addressArray = area0.split("/");
        newCustomerInfo = new CustomerInfo();
        // The form does not edit the id and password, so they are copied from the current user.
        newCustomerInfo.setCustId(user.getCustId());// id
        newCustomerInfo.setCustPass(user.getCustPass());// pwd
        newCustomerInfo.setCustName(name);// name
        newCustomerInfo.setTelephone(phone);// phone
        newCustomerInfo.setEmail(email0);// email
        newCustomerInfo.setProvince(addressArray[0]);// province
        newCustomerInfo.setCity(addressArray[1]);// city
        newCustomerInfo.setArea(addressArray[2]);// town
        newCustomerInfo.setAddress(address0);// address
        queryDialog = new ProgressDialog(this);
        queryDialog.setMessage(getString(R.string.submit_info_wait));
        queryDialog.setIndeterminate(false);
        queryDialog.setCancelable(true);
        queryDialog.setCanceledOnTouchOutside(false);
        Window window = queryDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        // Touching outside the dialog is disabled, so only the back key cancels it, and that
        // interrupts the worker.
        queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (modifyInfo != null && modifyInfo.isAlive()) {
                    modifyInfo.interrupt();
                }
            }
        });
        queryDialog.show();
        modifyInfo = new ModifyInfo();
        modifyInfo.start();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a closed screen alive; once it
     * is collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ModifyPersonalInfoActivity> thisActivity;

        public MyHandler(ModifyPersonalInfoActivity activity) {
            thisActivity = new WeakReference<ModifyPersonalInfoActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ModifyPersonalInfoActivity activity = thisActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.saveHandler();
                    break;
            }
        }

    }

    /**
     * Runs on the main thread after the worker has written result and posted message 0.
     */
    private void saveHandler() {
        if (result.isSuccess()) {
            saveSuccessTips();
        } else {
            Toast.makeText(this, result.getDesc(), Toast.LENGTH_LONG).show();
        }
    }

    private void saveSuccessTips() {
        // The info is stored before the destroyed check, so it is still saved when no dialog can
        // be shown.
        this.saveCustomerInfo(newCustomerInfo);
        // A screen closed while the save ran (e.g. turned) shows no dialog.
        if (isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.modifySuccess);
        builder.setMessage(R.string.modifySuccessInfoDesc);
        // The dialog cannot be cancelled, so the affirm button, which finishes the screen, is the
        // only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_affirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        // Closes the wait dialog with its screen, so the save thread's dismiss later finds it closed.
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Choosing Save runs saveUpdate. That call can stop at a validation or no-change toast and
        // leave the screen open.
        if (isChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(R.string.save_info);
            builder.setMessage(R.string.save_info_desc);
            builder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveUpdate();
                        }
                    });
            builder.setNegativeButton(R.string.no_save,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.show().setCanceledOnTouchOutside(false);
        } else {
            finish();
        }
    }

    /**
     * 按钮监听函数
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on view id; the back button, the region row and the save button share
            // this one listener.
            int id = v.getId();
            if (id == R.id.topLeftBtn) {
                onBackPressed();
            } else if (id == R.id.areaLayout) {
                // Opens the region picker with the area view, the display and the current region
                // text.
                new Alertdialog(ModifyPersonalInfoActivity.this,
                        getString(R.string.tle_area), area, display, area
                        .getText().toString());
            } else if (id == R.id.save) {
                saveUpdate();
            }
        }
    };

    /**
     * 保存个人基本信息线程类
     */
    private class ModifyInfo extends Thread {
        @Override
        public void run() {
            // Runs on the worker thread and blocks until the DAO returns.
            result = cusDao.updateCustInfo(newCustomerInfo);
            // Checked only after updateCustInfo returns, so a cancel skips the dismiss and the
            // message but still waits for that call.
            if (isInterrupted()) {// 如果用户取消了查询，则不继续操作
                return;
            }
            queryDialog.dismiss();
            handler.sendEmptyMessage(0);
        }
    }
}
