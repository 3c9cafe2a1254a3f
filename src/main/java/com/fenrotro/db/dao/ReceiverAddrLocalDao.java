/*
 * Manages a customer's receiver address book in tab_receiver_addr. add, update and del write rows,
 * find reports whether an identical address is already stored, and get returns one page of a
 * customer's rows. The table has no unique constraint beyond _id, so a duplicate entry is avoided
 * only if find is checked before add. Every call that touches the database opens it and closes it
 * at the end.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.bean.Page;
import com.fenrotro.db.entity.ReceiverAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收件人地址簿（本地表 tab_receiver_addr），写法同 SenderAddrLocalDao。
 */
public class ReceiverAddrLocalDao extends SQLiteDaoBase {

	public ReceiverAddrLocalDao(Context context) {
		super(context);
	}

	/**
	 * 添加
	 */
	public void add(ReceiverAddr receiverAddr) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(
				"insert into tab_receiver_addr(customer_id,receiver,receiver_phone,receiver_area,detail_address) values(?,?,?,?,?)",
				new Object[] { receiverAddr.getCustomerID(),
						receiverAddr.getReceiver(), receiverAddr.getReceiverPhone(),
						receiverAddr.getReceiverArea(),
						receiverAddr.getDetailAddress() });
		db.close();
	}

	/**
	 * Builds one "?" per id and binds the ids to them: three ids give "?,?,?," and the trailing
	 * comma is then removed. With no ids the method returns early, before the database is opened
	 * and before deleteCharAt could run on an empty buffer.
	 */
	public void del(String... ids) {
		if (ids == null || ids.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from tab_receiver_addr where _id in( " + sb.toString()
				+ " ) ", ids);
		db.close();
	}

	/**
	 * Rewrites the four editable fields of the row whose _id equals getId() and leaves customer_id
	 * unchanged. An id that matches no row changes nothing.
	 */
	public void update(ReceiverAddr receiverAddr) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(
				"update tab_receiver_addr set receiver=?, receiver_phone=?, receiver_area=?, detail_address=? where _id=?",
				new Object[] { receiverAddr.getReceiver(),
						receiverAddr.getReceiverPhone(),
						receiverAddr.getReceiverArea(),
						receiverAddr.getDetailAddress(), receiverAddr.getId() });
		db.close();
	}

	/**
	 * 查看【收件人】是否已经存在
	 */
	public boolean find(ReceiverAddr receiverAddr) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// A row counts as a duplicate only when all five columns are exactly equal as text.
			// Extra spaces or different area wording make it a different address.
			cursor = db.rawQuery("SELECT _id FROM tab_receiver_addr where customer_id=? and receiver=?"
					+ " and receiver_phone=? and receiver_area=? and detail_address=?",
					new String[] { receiverAddr.getCustomerID(),
							receiverAddr.getReceiver(), receiverAddr.getReceiverPhone(),
							receiverAddr.getReceiverArea(),
							receiverAddr.getDetailAddress() });
			return cursor.moveToFirst(); // 判断是否有记录

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
	}

	/**
	 * 按页取该客户的收件人地址，参数 customerID 和 page
	 */
	public List<ReceiverAddr> get(Map<String, Object> params) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Page page = (Page) params.get("page");
		List<ReceiverAddr> list = new ArrayList<ReceiverAddr>();
		Cursor cursor = null;
		try {
			// Rows come in _id order, so pages follow insertion order. "limit ?,?" takes
			// page.getStart() as the offset and page.getNumPerPage() as the count: start 20 with
			// 10 per page returns the 21st to 30th rows. A missing customerID key throws
			// NullPointerException at toString().
			cursor = db.rawQuery(
					"SELECT _id, customer_id, receiver, receiver_phone, receiver_area, detail_address FROM tab_receiver_addr where customer_id=? order by _id limit ?,?",
					new String[] { params.get("customerID").toString(), String.valueOf(page.getStart()),
							String.valueOf(page.getNumPerPage()) });
			while (cursor.moveToNext()) {
				ReceiverAddr receiverAddr = new ReceiverAddr();
				// _id is read as an int and kept as a string, which is the form that update and
				// del match on.
				receiverAddr.setId(String.valueOf(cursor.getInt(0)));
				receiverAddr.setCustomerID(cursor.getString(1));
				receiverAddr.setReceiver(cursor.getString(2));
				receiverAddr.setReceiverPhone(cursor.getString(3));
				receiverAddr.setReceiverArea(cursor.getString(4));
				receiverAddr.setDetailAddress(cursor.getString(5));
				list.add(receiverAddr);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
