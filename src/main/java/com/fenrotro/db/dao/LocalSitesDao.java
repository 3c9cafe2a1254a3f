/*
 * Keeps each company's site list in tab_sites, keyed by k_no, inside the shared local database.
 * replace swaps one company's whole list in a single transaction, get returns that list ordered by
 * province and then by name, and findInfoObjId reads one chosen column of a site found by its
 * name. Every method opens the database through the inherited dbHelper and closes it in a finally
 * block, so no connection stays open between calls.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.SiteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地网点表(由 InvokeDao 下载)
 */
public class LocalSitesDao extends SQLiteDaoBase {

	public LocalSitesDao(Context context) {
		super(context);
	}

	/**
	 * 该公司(k_no)的全部网点，按省份、名称排序
	 */
	public List<SiteInfo> get(Map<String, Object> params) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<SiteInfo> list = new ArrayList<SiteInfo>();
		Cursor cursor = null;
		try {
			// k_no is bound as text. The column is declared INTEGER, so SQLite converts a numeric
			// string such as "12" and it still matches rows that replace inserted with an Integer.
			// A missing key becomes the string "null" and matches nothing.
			cursor = db.rawQuery("SELECT id, name, pro FROM tab_sites where k_no=? order by pro, name",
					new String[] { String.valueOf(params.get("k_no")) });
			while (cursor.moveToNext()) {
				SiteInfo site = new SiteInfo();
				site.setId(cursor.getString(0));
				site.setName(cursor.getString(1));
				site.setPro(cursor.getString(2));
				list.add(site);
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
	 * 按网点名称(name)取该网点的 field_name 列的值，找不到时返回 ""
	 */
	public String findInfoObjId(Map<String, Object> params) throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// field_name 是调用方代码里写定的列名
			cursor = db.rawQuery("SELECT " + params.get("field_name") + " FROM tab_sites where k_no=? and name=?",
					new String[] { String.valueOf(params.get("k_no")), String.valueOf(params.get("name")) });
			// Only the first row the query yields is used when several sites under the same k_no
			// share a name.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * 用下载的网点替换该公司的本地网点
	 */
	public void replace(Integer k_no, List<SiteInfo> sites) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and all the inserts share one transaction. If any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls everything back, so the
			// company keeps its old sites.
			db.execSQL("delete from tab_sites where k_no=?", new Object[] { k_no });
			for (SiteInfo site : sites) {
				db.execSQL("insert into tab_sites(k_no,id,name,pro) values(?,?,?,?)",
						new Object[] { k_no, site.getId(), site.getName(), site.getPro() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
