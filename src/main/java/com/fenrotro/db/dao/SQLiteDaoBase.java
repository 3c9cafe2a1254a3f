/*
 * Provides the one local database file that every DAO shares and defines its whole schema in one
 * place. On a fresh install, the first getReadableDatabase or getWritableDatabase call runs
 * onCreate, which builds all tables at once. Each DAO instance owns a separate helper over the
 * same file.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库访问基类。构造时只建 helper(不打开数据库)，
 * 所以 Activity 字段初始化时(尚未 attach)也可以创建 DAO；子类用 dbHelper 取库并自行关闭。
 */
public class SQLiteDaoBase {
	private static final String DB_NAME = "kuaidiok.db";
	/**
	 * onCreate runs once per install and onUpgrade is empty. Raising this number on its own
	 * therefore adds or alters no table on an existing install.
	 */
	private static final int DB_VERSION = 1;

	protected SQLiteOpenHelper dbHelper;

	public SQLiteDaoBase(Context context) {
		this.dbHelper = new DBHelper(context);
	}

	/**
	 * 所有本地表都在这里建立
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns declared without a type have no affinity, so each value keeps the type it
			// was bound with: a string stays a string and a number stays a number.
			db.execSQL("create table tab_user(_id INTEGER PRIMARY KEY AUTOINCREMENT, userName, password)");
			db.execSQL("create table tab_sender_addr(_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_id, sender, sender_phone, sender_area, detail_address)");
			db.execSQL("create table tab_receiver_addr(_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_id, receiver, receiver_phone, receiver_area, detail_address)");
			db.execSQL("create table tab_sender_drafts(_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_id, sender_name, sender_phone, sender_area, sender_address,"
					+ " receiver_name, receiver_phone, receiver_area, receiver_address, goods_name, weight, piece, rem, save_time)");
			db.execSQL("create table tab_check_record(_id INTEGER PRIMARY KEY AUTOINCREMENT, billcode, details, at)");
			db.execSQL("create table tab_local_scans(id TEXT PRIMARY KEY, k_no INTEGER, scan_type TEXT, scan_at TEXT, site_id TEXT, site_name TEXT,"
					+ " cc TEXT, piece INTEGER, weight REAL, class_type TEXT, traffic_type TEXT, cc_type TEXT, goods_type TEXT, rec_man TEXT,"
					+ " rec_at TEXT, rec_tag INTEGER, rem TEXT, employee_id TEXT, employee_name TEXT, pre_next_site_id TEXT,"
					+ " pre_next_site_name TEXT, goods_payment REAL, b_back INTEGER, dest_name TEXT, sign_man TEXT)");
			// k_no 声明为 INTEGER，按字符串参数查询时也能匹配；pid 为 TEXT，保留 "08" 的前导 0
			db.execSQL("create table tab_sites(k_no INTEGER, id TEXT, name TEXT, pro TEXT)");
			db.execSQL("create table tab_dicts(k_no INTEGER, pid TEXT, name TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
