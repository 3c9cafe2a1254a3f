/*
 * Stores user names and passwords in the local table tab_user. add looks up the name first and
 * either inserts a new row or hands off to update, which rewrites only the password, so add never
 * creates a second row for a name. get lists users newest _id first. Each method opens its own
 * handle from dbHelper and closes it when done.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends SQLiteDaoBase {

	public UserDao(Context context) {
		super(context);
	}

	/**
	 * 添加用户
	 */
	public void add(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select count(_id) from tab_user where userName=?",
				new String[] { user.getUserName() });
		cursor.moveToFirst();
		// An existing name goes to update, which opens and closes its own handle while this one
		// and its cursor are still open; both are closed afterwards.
		if (cursor.getInt(0) == 0) {
			db.execSQL("insert into tab_user(userName,password) values(?,?)",
					new Object[] { user.getUserName(), user.getPassword() });
		} else {
			update(user);
		}
		cursor.close();
		db.close();

	}

	public List<User> get() throws Exception {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<User> list = new ArrayList<User>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT _id, userName, password  FROM tab_user order by _id desc", null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setId(String.valueOf(cursor.getInt(0)));
				user.setUserName(cursor.getString(1));
				user.setPassword(cursor.getString(2));
				list.add(user);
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
	 * 删除用户
	 * 
	 * @param userName
	 *            用户名
	 */
	public void del(String userName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("delete from tab_user where userName = ?",
					new String[] { userName });
		} catch (Exception e) {
			throw e;
		} finally {
			db.close();
		}

	}

	/**
	 * 更新用户信息
	 * 
	 * @param user
	 *            用户的其他信息
	 */
	public void update(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("update tab_user set password = ? where userName = ?",
					new Object[] { user.getPassword(),
							user.getUserName() });
		} catch (Exception e) {
			throw e;
		} finally {

			db.close();
		}
	}


	/**
	 * 删除所有数据
	 */
	public void delAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("delete from tab_user ");
		} catch (Exception e) {
			// Errors here are printed and swallowed, whereas del and update rethrow after closing
			// the database.
			System.out.println("delall:" + e.toString());
		} finally {

			db.close();
		}

	}
}
