/*
 * Stores scans locally until upload: add writes a LocalScans row, get and count filter by a map of
 * column names to values, and del removes rows by id. Timestamps are saved as Timestamp.toString
 * text and parsed back with Timestamp.valueOf, so the two forms match.
 */
package com.fenrotro.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotro.db.entity.LocalScans;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地扫描记录(待上传)
 */
public class LocalScansDao extends SQLiteDaoBase {

	/**
	 * These 25 columns fix the order of the value array in add and of the cursor indexes 0 to 24
	 * in get, so adding or moving a column means changing all three together.
	 */
	private static final String COLUMNS = "id,k_no,scan_type,scan_at,site_id,site_name,cc,piece,weight,class_type,traffic_type,"
			+ "cc_type,goods_type,rec_man,rec_at,rec_tag,rem,employee_id,employee_name,pre_next_site_id,pre_next_site_name,"
			+ "goods_payment,b_back,dest_name,sign_man";

	public LocalScansDao(Context context) {
		super(context);
	}

	/**
	 * 添加
	 */
	public void add(LocalScans s) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("insert into tab_local_scans(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { s.getId(), s.getK_no(), s.getScan_type(), str(s.getScan_at()), s.getSite_id(),
							s.getSite_name(), s.getCc(), s.getPiece(), s.getWeight(), s.getClass_type(),
							s.getTraffic_type(), s.getCc_type(), s.getGoods_type(), s.getRec_man(), str(s.getRec_at()),
							s.getRec_tag(), s.getRem(), s.getEmployee_id(), s.getEmployee_name(),
							s.getPre_next_site_id(), s.getPre_next_site_name(), s.getGoods_payment(), s.getB_back(),
							s.getDest_name(), s.getSign_man() });
		} finally {
			db.close();
		}
	}

	public void del(String... ids) {
		// The early return is needed because with no ids the buffer stays empty and
		// deleteCharAt(-1) would throw.
		if (ids == null || ids.length == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			sb.append("?,");
		}
		// Removes the trailing comma, e.g. three ids give "?,?,?".
		sb.deleteCharAt(sb.length() - 1);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL("delete from tab_local_scans where id in( " + sb.toString() + " ) ", ids);
		} finally {
			db.close();
		}
	}

	/**
	 * 记录条数；params 的键为列名(如 scan_type、rec_man)，值为条件
	 */
	public int count(Map<String, Object> params) throws Exception {
		List<String> args = new ArrayList<String>();
		String where = where(params, args);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT count(*) FROM tab_local_scans" + where, args.toArray(new String[0]));
			// count(*) always yields one row, so moveToFirst cannot land on an empty cursor.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * 按条件取记录，按扫描时间排序
	 */
	public List<LocalScans> get(Map<String, Object> params) throws Exception {
		List<String> args = new ArrayList<String>();
		String where = where(params, args);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<LocalScans> list = new ArrayList<LocalScans>();
		Cursor cursor = null;
		try {
			// Ordering by the scan_at text follows time order because Timestamp.toString zero-pads
			// each field.
			cursor = db.rawQuery("SELECT " + COLUMNS + " FROM tab_local_scans" + where + " order by scan_at",
					args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				LocalScans s = new LocalScans();
				s.setId(cursor.getString(0));
				// k_no is checked for null, so a stored NULL stays a null Integer.
				s.setK_no(cursor.isNull(1) ? null : cursor.getInt(1));
				s.setScan_type(cursor.getString(2));
				s.setScan_at(ts(cursor.getString(3)));
				s.setSite_id(cursor.getString(4));
				s.setSite_name(cursor.getString(5));
				s.setCc(cursor.getString(6));
				s.setPiece(cursor.getInt(7));
				s.setWeight(cursor.getDouble(8));
				s.setClass_type(cursor.getString(9));
				s.setTraffic_type(cursor.getString(10));
				s.setCc_type(cursor.getString(11));
				s.setGoods_type(cursor.getString(12));
				s.setRec_man(cursor.getString(13));
				s.setRec_at(ts(cursor.getString(14)));
				s.setRec_tag(cursor.getInt(15));
				s.setRem(cursor.getString(16));
				s.setEmployee_id(cursor.getString(17));
				s.setEmployee_name(cursor.getString(18));
				s.setPre_next_site_id(cursor.getString(19));
				s.setPre_next_site_name(cursor.getString(20));
				s.setGoods_payment(cursor.getDouble(21));
				s.setB_back(cursor.getInt(22));
				s.setDest_name(cursor.getString(23));
				s.setSign_man(cursor.getString(24));
				list.add(s);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	// 条件的列名来自调用方代码，值作为参数
	private static String where(Map<String, Object> params, List<String> args) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Example: {scan_type="1", rec_man="x"} gives " where scan_type=? and rec_man=?" with
			// args ["1","x"], in the map's iteration order; an empty map gives "" and selects all
			// rows.
			sb.append(sb.length() == 0 ? " where " : " and ").append(e.getKey()).append("=?");
			// Values are bound as text via String.valueOf, so a null value becomes "null".
			args.add(String.valueOf(e.getValue()));
		}
		return sb.toString();
	}

	private static String str(Timestamp t) {
		return t == null ? null : t.toString();
	}

	private static Timestamp ts(String s) {
		// Timestamp.valueOf throws IllegalArgumentException on text not in its yyyy-mm-dd
		// hh:mm:ss[.f] form, and get passes that on to its caller.
		return s == null ? null : Timestamp.valueOf(s);
	}
}
