package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.db.entity.SenderDrafts;

public class OrderDao extends BaseDao {
	public OrderDao(Context context) {
		super(context);
	}

	/**
	 * 寄件下单：草稿整条作为 params 发送，成功时 data 为新运单号
	 * 
	 * @param drafts
	 * @return
	 */
	public ResultDesc sendOrder(SenderDrafts drafts) {
		return reqinvoke("sendOrder", drafts);
	}
}
