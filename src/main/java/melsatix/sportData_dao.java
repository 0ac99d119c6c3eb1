/*
 * Records individual workouts in the sport table and derives totals and date lists from them,
 * using the SportData_sqllite helper for the given database name. addSportData unpacks a flat
 * string list into rows; the other methods scan the table and parse distances and kilocalories
 * from text, so those columns must hold numeric strings. "Last" values come from the final row of
 * an unordered select, the one SQLite returns last. Each method opens the database and closes it
 * before returning.
 */
package melsatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sqlLite.SportData_sqllite;

public class sportData_dao {
	private SportData_sqllite sportData = null;

	public sportData_dao(Context context, String database_name) {
		sportData = new SportData_sqllite(context, database_name);
	}

	/**
	 * 搜索sport表格中有无数据
	 * 
	 * @return flag true/false 有/无
	 */
	public boolean findorNull() {
		SQLiteDatabase db = sportData.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport", null);

		// getCount makes the cursor count every row, so this answers whether the table has any row
		// at all.
		if (cursor.getCount() == 0) {
			db.close();
			return false;
		} else {
			db.close();
			return true;
		}
	}

	/**
	 * 添加运动数据详表
	 * 
	 * @param list
	 *            运动数据，每8个值为一条记录
	 */
	public void addSportData(ArrayList<String> list) {
		SQLiteDatabase db = sportData.getWritableDatabase();// 打开数据库
		ContentValues values = new ContentValues();
		//sport计数器
		int countSport = 0;
		// Integer division drops an incomplete tail: 17 values make two rows from indexes 0 to 15
		// and the 17th is ignored. One ContentValues is reused because each record puts all eight
		// keys again, replacing the previous values.
		for (int i = 0; i < list.size() / 8; i++) {
			values.put("sport_date", list.get(countSport + 0));
			values.put("start_time", list.get(countSport + 1));
			values.put("stop_time", list.get(countSport + 2));
			values.put("use_time", list.get(countSport + 3));
			values.put("distance", list.get(countSport + 4));
			values.put("burns_kcal", list.get(countSport + 5));
			values.put("cause_kcal", list.get(countSport + 6));
			values.put("device_id", list.get(countSport + 7));
			db.insert("sport", null, values);
			countSport += 8;
		}
		db.close();
	}

	/**
	 * 查询最后一次日期值
	 * 
	 * @return flag date
	 */
	public String lastDate() {
		SQLiteDatabase db = sportData.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport", null);
		// moveToLast positions on the row SQLite returns last for this select; reading it needs at
		// least one row, which findorNull reports.
		cursor.moveToLast();
		String lastdate = cursor.getString(cursor.getColumnIndex("sport_date"));
		db.close();// 释放资源
		return lastdate;
	}

	/**
	 * 查询最后一次time值
	 * 
	 * @return flag time
	 */
	public String lasttime() {
		SQLiteDatabase db = sportData.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport", null);
		cursor.moveToLast();
		String laststarttime = cursor.getString(cursor.getColumnIndex("start_time"));
		db.close();// 释放资源
		return laststarttime;

	}

	public Float sumDistance() {
		SQLiteDatabase db = sportData.getWritableDatabase();
		Float sum = (float) 0;
		Cursor cursor = db.rawQuery("select * from sport", null);
		while (cursor.moveToNext()) {
			// A stored "1.5" adds 1.5; a null or non-numeric distance makes parseFloat throw.
			sum = sum + Float.parseFloat(cursor.getString(cursor.getColumnIndex("distance")));
		}
		db.close();// 释放资源
		return sum;
	}

	public Float sumxiaohao() {
		SQLiteDatabase db = sportData.getWritableDatabase();
		Float sum = (float) 0;
		Cursor cursor = db.rawQuery("select * from sport", null);
		while (cursor.moveToNext()) {
			sum = sum + Float.parseFloat(cursor.getString(cursor.getColumnIndex("burns_kcal")));
		}
		db.close();// 释放资源
		return sum;
	}

	/**
	 * 查询当天的各项值的和
	 */
	public Integer sumTodayDistance(String time) {
		Cursor cursor;
		SQLiteDatabase db = sportData.getWritableDatabase();
		// The date is matched as an exact string, so it must be written the same way as stored in
		// sport_date; with no matching row the loop does not run and 0 is returned.
		cursor = db.rawQuery("select * from sport where sport_date = ?", new String[] { time });
		if (cursor == null) {
			db.close();// 释放资源
			return 0;
		} else {
			int sum = 0;
			while (cursor.moveToNext()) {
				// A distance may have a decimal part, as sumDistance accepts; each is rounded to
				// whole metres, so "1500.5" counts as 1501.
				sum = sum + Math.round(Float.parseFloat(cursor.getString(cursor.getColumnIndex("distance"))));
			}
			db.close();// 释放资源
			return sum;
		}
	}

	public Float sumTodayXiaohao(String time) {
		Cursor cursor;
		SQLiteDatabase db = sportData.getWritableDatabase();
		cursor = db.rawQuery("select * from sport where sport_date = ?", new String[] { time });
		if (cursor == null) {
			db.close();// 释放资源
			return (float) 0;
		} else {
			float sum = 0;
			while (cursor.moveToNext()) {
				sum = sum + Float.valueOf(cursor.getString(cursor.getColumnIndex("burns_kcal")));
			}
			db.close();// 释放资源
			return sum;
		}
	}

	public ArrayList<String> getsport_date() {
		String ss;
		String s;
		SQLiteDatabase db = sportData.getWritableDatabase();
		ArrayList<String> sportDateList = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport", null);
		// The first row's date is added before the loop, then a date is added only when it differs
		// from the one just before it, so runs collapse: rows dated A, A, B, A give [A, B, A].
		cursor.moveToFirst();
		ss = cursor.getString(cursor.getColumnIndex("sport_date"));
		sportDateList.add(ss);
		while (cursor.moveToNext()) {
			s = cursor.getString(cursor.getColumnIndex("sport_date"));
			if (s.equals(ss)) {
				ss = s;
			} else {
				ss = s;
				sportDateList.add(ss);
			}
		}
		db.close();
		return sportDateList;
	}

	/**
	 * 查询数据
	 * 
	 * @param str
	 *            查询的运动日期
	 * @param coulum
	 *            查询的列名
	 * @return
	 */
	public ArrayList<String> getsport_raw(String str, String coulum) {
		SQLiteDatabase db = sportData.getWritableDatabase();
		ArrayList<String> ss = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport where sport_date=?", new String[] { str });
		while (cursor.moveToNext()) {
			// coulum is used as a column name; getColumnIndex gives -1 for a name that is not in
			// sport.
			String s = cursor.getString(cursor.getColumnIndex(coulum));
			ss.add(s);
		}
		db.close();
		return ss;
	}

}
