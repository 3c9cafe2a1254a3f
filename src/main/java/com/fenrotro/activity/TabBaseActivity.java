package com.fenrotro.activity;

/**
 * 标签页界面的基类，与 BaseActivity 的约定相同（onCreate 调用 initData、getData、queryData）。
 */
public class TabBaseActivity extends BaseActivity {
}
