/*
 * Stores sender drafts in tab_sender_drafts. add and update share one field-to-column mapping,
 * values(), while get reads columns by position from COLUMNS, so the column order there and the
 * setter order in get must match. A draft's id is its row _id as a string, and update and del find
 * the row by that id.
 */
package com.fenrotro.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.SenderDrafts;

import java.util.ArrayList;
import java.util.List;

/**
 * 寄件草稿箱（本地表 tab_sender_drafts）
 */
public class SenderDraftsDao extends SQLiteDaoBase {

	/**
	 * get reads these columns by index 0 to 14, so inserting or reordering a name here shifts
	 * every later field.
	 */
	private static final String COLUMNS = "_id, customer_id, sender_name, sender_phone, sender_area, sender_address,"
			+ " receiver_name, receiver_phone, receiver_area, receiver_address, goods_name, weight, piece, rem, save_time";

	public SenderDraftsDao(Context context) {
		super(context);
	}

	/**
	 * 添加草稿
	 * 
	 * @return 新草稿的 _id
	 */
	public String add(SenderDrafts drafts) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, so the
		// returned id is "-1" in that case.
		long id = db.insert("tab_sender_drafts", null, values(drafts));
		db.close();
		return String.valueOf(id);
	}

	/**
	 * 保存修改后的草稿
	 */
	public void update(SenderDrafts drafts) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// values() leaves out _id, so every other column of the matching row is rewritten,
		// customer_id included. A draft whose id matches no row is not inserted.
		db.update("tab_sender_drafts", values(drafts), "_id=?", new String[] { drafts.getId() });
		db.close();
	}

	public void del(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from tab_sender_drafts where _id=?", new Object[] { id });
		db.close();
	}

	/**
	 * 取该客户的全部草稿，最近保存的在前
	 */
	public List<SenderDrafts> get(String custId) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<SenderDrafts> list = new ArrayList<SenderDrafts>();
		Cursor cursor = null;
		try {
			// Ordering by _id descending puts the most recently inserted draft first. An edited
			// draft keeps its place because update does not change _id.
			cursor = db.rawQuery("SELECT " + COLUMNS + " FROM tab_sender_drafts where customer_id=? order by _id desc",
					new String[] { custId });
			while (cursor.moveToNext()) {
				SenderDrafts drafts = new SenderDrafts();
				// _id is read as an int and turned into a string, the form that add returns and
				// that update and del take.
				drafts.setId(String.valueOf(cursor.getInt(0)));
				drafts.setCustId(cursor.getString(1));
				drafts.setSenderName(cursor.getString(2));
				drafts.setSenderPhone(cursor.getString(3));
				drafts.setSenderArea(cursor.getString(4));
				drafts.setSenderAddress(cursor.getString(5));
				drafts.setReceiverName(cursor.getString(6));
				drafts.setReceiverPhone(cursor.getString(7));
				drafts.setReceiverArea(cursor.getString(8));
				drafts.setReceiverAddress(cursor.getString(9));
				drafts.setGoodsName(cursor.getString(10));
				drafts.setWeight(cursor.getString(11));
				drafts.setPiece(cursor.getString(12));
				drafts.setRem(cursor.getString(13));
				drafts.setSaveTime(cursor.getString(14));
				list.add(drafts);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * Maps every draft field except id to its column, so inserts and updates write the same set.
	 * weight and piece are stored as the strings the draft holds.
	 */
	private ContentValues values(SenderDrafts drafts) {
		ContentValues cv = new ContentValues();
		cv.put("customer_id", drafts.getCustId());
		cv.put("sender_name", drafts.getSenderName());
		cv.put("sender_phone", drafts.getSenderPhone());
		cv.put("sender_area", drafts.getSenderArea());
		cv.put("sender_address", drafts.getSenderAddress());
		cv.put("receiver_name", drafts.getReceiverName());
		cv.put("receiver_phone", drafts.getReceiverPhone());
		cv.put("receiver_area", drafts.getReceiverArea());
		cv.put("receiver_address", drafts.getReceiverAddress());
		cv.put("goods_name", drafts.getGoodsName());
		cv.put("weight", drafts.getWeight());
		cv.put("piece", drafts.getPiece());
		cv.put("rem", drafts.getRem());
		cv.put("save_time", drafts.getSaveTime());
		return cv;
	}
}
