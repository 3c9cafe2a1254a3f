/*
 * Keeps a local history of looked-up bill codes: add records or refreshes a lookup, update stores
 * the latest tracking text, and get lists them newest first; each call opens and closes its own
 * database handle.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenrotro.db.entity.CheckRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运单查询记录
 */
public class CheckRecordDao extends SQLiteDaoBase {

	public CheckRecordDao(Context context) {
		super(context);
	}

	/**
	 * 添加查询记录；该单号已有记录时只更新查询时间，并给它最大的 _id，使其排在最前（同一秒内也是）
	 */
	public void add(CheckRecord record) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The zero-padded "yyyy-MM-dd HH:mm:ss" text sorts in time order as a string, which
			// the "order by at desc" in get relies on.
			String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// Example: rows A with _id 1 and B with _id 2; adding A again sets A's _id to 3 and
			// refreshes at, so A sorts first even if B was added in the same second.
			SQLiteStatement moved = db.compileStatement(
					"update tab_check_record set at=?, _id=(select max(_id)+1 from tab_check_record) where billcode=?");
			moved.bindString(1, at);
			moved.bindString(2, record.getBillcode());
			// Zero rows changed means the code was never looked up, so a new row is inserted
			// instead.
			if (moved.executeUpdateDelete() == 0) {
				db.execSQL("insert into tab_check_record(billcode, at) values(?,?)", new Object[] { record.getBillcode(), at });
			}
		} finally {
			db.close();
		}
	}

	/**
	 * 按单号保存最后一条跟踪信息
	 */
	public void update(CheckRecord record) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Only changes an existing row; a bill code that add never recorded is silently
			// ignored.
			db.execSQL("update tab_check_record set details=? where billcode=?",
					new Object[] { record.getDetails(), record.getBillcode() });
		} finally {
			db.close();
		}
	}

	/**
	 * 全部查询记录，最近查询的在前
	 */
	public List<CheckRecord> get() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<CheckRecord> list = new ArrayList<CheckRecord>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT billcode, details, at FROM tab_check_record order by at desc, _id desc", null);
			while (cursor.moveToNext()) {
				CheckRecord record = new CheckRecord();
				record.setBillcode(cursor.getString(0));
				record.setDetails(cursor.getString(1));
				record.setAt(cursor.getString(2));
				list.add(record);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}
}
