/*
 * Keeps each customer's saved sender addresses in the local SQLite table tab_sender_addr and reads
 * them back as SenderAddr objects. Every method that opens a database handle from the inherited
 * dbHelper closes it before returning, so no connection is held between calls. Values always
 * travel as bound ? arguments. del builds one placeholder per id, and get pages with limit
 * offset,count taken from a Page in its parameter map.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.bean.Page;
import com.fenrotro.db.entity.SenderAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SenderAddrLocalDao extends SQLiteDaoBase {

	public SenderAddrLocalDao(Context context) {
		super(context);
	}

	/**
	 * 添加
	 */
	public void add(SenderAddr SenderAddr) {
		// Inserts without checking for an equal row; find(SenderAddr) reports whether one already
		// exists.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(
				"insert into tab_sender_addr(customer_id,sender,sender_phone,sender_area,detail_address) values(?,?,?,?,?)",
				new Object[] { SenderAddr.getCustomerID(),
						SenderAddr.getSender(), SenderAddr.getSenderPhone(),
						SenderAddr.getSenderArea(),
						SenderAddr.getDetailAddress() });
		db.close();
	}

	public void del(String... ids) {
		if (ids == null || ids.length == 0) {
			return;
		}
		// Builds one ? per id and then drops the trailing comma, so three ids give ?,?,? and each
		// id is bound rather than pasted into the SQL. The empty check above is required because
		// deleteCharAt on an empty buffer would throw.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from tab_sender_addr where _id in( " + sb.toString()
				+ " ) ", ids);
		db.close();
	}

	public void update(SenderAddr senderAddr) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches on _id only and leaves customer_id unchanged.
		db.execSQL(
				"update tab_sender_addr set sender=?, sender_phone=?, sender_area=?, detail_address=? where _id=?",
				new Object[] { senderAddr.getSender(),
						senderAddr.getSenderPhone(),
						senderAddr.getSenderArea(),
						senderAddr.getDetailAddress(), senderAddr.getId() });
		db.close();
	}

	public SenderAddr find(String id) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SenderAddr SenderAddr = new SenderAddr();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT _id, customer_id, sender ,sender_phone, sender_area,detail_address FROM tab_sender_addr where _id=?",
					new String[] { id });
			// Returns null when no row has this id, and the finally block still closes both
			// handles. Otherwise the integer _id is turned back into the String that setId takes.
			if (cursor.moveToFirst()) {
				SenderAddr.setId(String.valueOf(cursor.getInt(0)));
				SenderAddr.setCustomerID(cursor.getString(1));
				SenderAddr.setSender(cursor.getString(2));
				SenderAddr.setSenderPhone(cursor.getString(3));
				SenderAddr.setSenderArea(cursor.getString(4));
				SenderAddr.setDetailAddress(cursor.getString(5));
			} else {
				return null;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return SenderAddr;
	}

	/**
	 * 取得该客户的寄件地址数目
	 * 
	 * @param customerID
	 *            客户ID
	 * @return 数量
	 */
	public int findCount(String customerID) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT count(_id) FROM tab_sender_addr where customer_id=?",
							new String[] { customerID });
			// A count query without grouping yields exactly one row, so the 0 branch is only a
			// fallback.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}

	}

	/**
	 * 查看【寄件人】是否已经存在
	 */
	public boolean find(SenderAddr senderAddr) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// A row matches only when all five columns equal the given values. SQLite ignores
			// identifier case, so the upper-case names refer to the same columns as the other
			// queries.
			cursor = db.rawQuery("SELECT _id, customer_id, sender "
					+ ",sender_phone, sender_area,detail_address FROM"
					+ " tab_sender_addr where CUSTOMER_ID =? and SENDER=? and SENDER_PHONE=?"
					+ " and SENDER_AREA=? and DETAIL_ADDRESS=?",
					new String[] { senderAddr.getCustomerID(),
							senderAddr.getSender(), senderAddr.getSenderPhone(),
							senderAddr.getSenderArea(),
							senderAddr.getDetailAddress() });
			return cursor.moveToFirst(); // 判断是否有记录

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}

	}

	public List<SenderAddr> get(Map<String, Object> params) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// params must hold a Page under page and a value under customerID; a missing entry throws
		// NullPointerException at getStart or toString.
		Page page = (Page) params.get("page");
		List<SenderAddr> list = new ArrayList<SenderAddr>();
		Cursor cursor = null;
		try {
			// Rows come in _id order, with getStart as the offset and getNumPerPage as the row
			// count; for example, start 20 with 10 per page returns this customer's rows 21 to 30.
			cursor = db.rawQuery(
					"SELECT _id, customer_id, sender ,sender_phone, sender_area,detail_address FROM tab_sender_addr where customer_id=? order by _id limit ?,?",
					new String[] { params.get("customerID").toString(), String.valueOf(page.getStart()),
							String.valueOf(page.getNumPerPage()) });
			while (cursor.moveToNext()) {
				SenderAddr SenderAddr = new SenderAddr();
				SenderAddr.setId(String.valueOf(cursor.getInt(0)));
				SenderAddr.setCustomerID(cursor.getString(1));
				SenderAddr.setSender(cursor.getString(2));
				SenderAddr.setSenderPhone(cursor.getString(3));
				SenderAddr.setSenderArea(cursor.getString(4));
				SenderAddr.setDetailAddress(cursor.getString(5));
				list.add(SenderAddr);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 计算数据表中的记录条数
	 * 
	 * @param params
	 *            参数表
	 * @return 数量
	 */
	public int count(Map<String, Object> params) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Counts this customer's rows, taking the id from the same map shape that get uses, so one
		// map can drive both paging and the total.
		Cursor cursor = db.rawQuery(
				"SELECT count(*) FROM tab_sender_addr where customer_id=?",
				new String[] { params.get("customerID").toString() });
		// An aggregate query always returns one row, so the result of moveToFirst is not checked.
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		cursor.close();
		db.close();
		return result;
	}
}
