/*
 * Passes any URL and body straight to httpinvoke and returns its ResultDesc untouched.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;

/**
 * 接口测试
 */
public class TestHTTPDao extends BaseDao {

	public TestHTTPDao(Context context) {
		super(context);
	}

	public ResultDesc testSimple(String url, String data) {
		return httpinvoke(url, data);
	}
}
