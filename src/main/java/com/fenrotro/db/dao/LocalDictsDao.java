/*
 * Stores each company's dictionary entries: replace swaps in a downloaded list in one transaction,
 * and get reads one category back in the order it was inserted.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.DictInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地字典表(由 InvokeDao 下载)，pid 为字典类别，如 "08" 问题件类型
 */
public class LocalDictsDao extends SQLiteDaoBase {

	public LocalDictsDao(Context context) {
		super(context);
	}

	/**
	 * 该公司(k_no)某一类别(pid)的字典项
	 */
	public List<DictInfo> get(Map<String, Object> params) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<DictInfo> list = new ArrayList<DictInfo>();
		Cursor cursor = null;
		try {
			// String.valueOf turns a missing map key into the text "null" for the bound value;
			// ordering by rowid returns entries in the order replace inserted them.
			cursor = db.rawQuery("SELECT pid, name FROM tab_dicts where k_no=? and pid=? order by rowid",
					new String[] { String.valueOf(params.get("k_no")), String.valueOf(params.get("pid")) });
			while (cursor.moveToNext()) {
				DictInfo dict = new DictInfo();
				dict.setPid(cursor.getString(0));
				dict.setName(cursor.getString(1));
				list.add(dict);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * 用下载的字典替换该公司的本地字典
	 */
	public void replace(Integer k_no, List<DictInfo> dicts) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from tab_dicts where k_no=?", new Object[] { k_no });
			for (DictInfo dict : dicts) {
				db.execSQL("insert into tab_dicts(k_no,pid,name) values(?,?,?)",
						new Object[] { k_no, dict.getPid(), dict.getName() });
			}
			// If any insert throws, this is skipped and endTransaction rolls back, so the old
			// dictionary stays and the exception reaches the caller.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
