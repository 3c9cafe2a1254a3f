/*
 * Posts a scan batch to pdaGCommitScan.action and turns any failure into a RuntimeException
 * carrying the server's desc; the full result also stays in the inherited resultDesc field.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;

/**
 * 上传本地扫描数据
 */
public class ScansDao extends BaseDao {

	public ScansDao(Context context) {
		super(context);
	}

	/**
	 * 上传扫描记录: udata {'uid','status':'0','data':[{...}]}。
	 * 上传失败时抛出 RuntimeException(服务器的提示)，调用方随后删除本地记录的语句不会执行，记录保留待下次上传。
	 */
	public void uploadscans(String data) {
		String baseUri = baseurl() + "pdaGCommitScan.action";
		resultDesc = httpinvoke(baseUri, data);
		if (!resultDesc.isSuccess()) {
			throw new RuntimeException(resultDesc.getDesc());
		}
	}
}
