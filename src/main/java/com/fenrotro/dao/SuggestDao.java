/*
 * Posts a suggestion to phoneGCommitSuggest.action and returns nothing; callers read the outcome
 * from the inherited resultDesc field, which each call overwrites.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;

/**
 * 投诉建议
 */
public class SuggestDao extends BaseDao {

	public SuggestDao(Context context) {
		super(context);
	}

	/**
	 * 提交建议: udata {'uid','status':'0','data':{'phone_no','k_no','content'}}
	 */
	public void uploaddata(String data) {
		String baseUri = baseurl() + "phoneGCommitSuggest.action";
		resultDesc = httpinvoke(baseUri, data);
	}
}
