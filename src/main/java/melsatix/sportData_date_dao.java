/*
 * Keeps one summary row per day in the sport_date table, holding time, distance, kilocalories and
 * a goal, through the same SportData_sqllite helper as sportData_dao. addSportData writes days
 * from parallel lists and delete removes all rows for a date. The getters return the last row,
 * whole columns as strings or floats, the row count, or how many days beat their goal. Values are
 * stored as text and parsed with Float.parseFloat where numbers are needed.
 */
package melsatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import sqlLite.SportData_sqllite;

public class sportData_date_dao {
	private SportData_sqllite sportData_date = null;

	public sportData_date_dao(Context context, String database_name) {
		sportData_date = new SportData_sqllite(context, database_name);
	}

	/**
	 * 添加总的运动数据
	 * 
	 * @param list_date
	 *            各天日期
	 * @param shijian
	 *            各天时间
	 * @param distance
	 *            各天距离
	 * @param burn
	 *            各天消耗的卡路里
	 * @param target
	 *            目标值
	 */
	public void addSportData(ArrayList<String> list_date, ArrayList<Float> shijian, ArrayList<Float> distance, ArrayList<Float> burn,
			String target) {
		SQLiteDatabase db = sportData_date.getWritableDatabase();// 打开数据库
		ContentValues values = new ContentValues();

		// The four lists are read at the same index, so shijian, distance and burn need at least
		// list_date.size() entries; String.valueOf turns 12.5f into "12.5", and the one target
		// string goes into every row.
		for (int i = 0; i < list_date.size(); i++) {
			values.put("sport_date", String.valueOf(list_date.get(i)));
			values.put("use_time", String.valueOf(shijian.get(i)));
			values.put("distance", String.valueOf(distance.get(i)));
			values.put("burns_kcal", String.valueOf(burn.get(i)));
			values.put("target", target);
			db.insert("sport_date", null, values);
		}
		db.close();
	}

	/**
	 * 以list形式返回最后一条记录
	 * 
	 * @return list 日期、时间、距离、卡路里
	 */
	public ArrayList<String> getlast() {
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport_date", null);
		ArrayList<String> arr = new ArrayList<String>();

		// On an empty table moveToLast fails and getCount is 0, so an empty list is returned;
		// otherwise the list holds sport_date, use_time, distance and burns_kcal of the row read
		// last.
		cursor.moveToLast();
		if (cursor.getCount() == 0) {
			db.close();
		} else {
			String lastdate = cursor.getString(cursor.getColumnIndex("sport_date"));
			String lasttime = cursor.getString(cursor.getColumnIndex("use_time"));
			String lastdis = cursor.getString(cursor.getColumnIndex("distance"));
			String lastkcal = cursor.getString(cursor.getColumnIndex("burns_kcal"));
			arr.add(lastdate);
			arr.add(lasttime);
			arr.add(lastdis);
			arr.add(lastkcal);
			db.close();
		}
		return arr;
	}

	/**
	 * 删除该日期中的数据
	 * 
	 * @param date
	 */
	public void delete(String date) {
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		// Every row whose sport_date equals date is removed, including duplicates from earlier
		// addSportData calls.
		db.delete("sport_date", "sport_date=?", new String[] { date });
		db.close();
	}

	public ArrayList<String> getDate_max() {// 查询数据
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport_date", null);
		while (cursor.moveToNext()) {
			String f = cursor.getString(cursor.getColumnIndex("sport_date"));
			arr.add(f);
		}
		db.close();
		return arr;
	}

	/**
	 * 以浮点数返回某一列的所有值
	 * 
	 * @return
	 */
	public ArrayList<Float> getDate_max(String str) {
		// 查询数据
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		ArrayList<Float> arr = new ArrayList<Float>();
		Cursor cursor = db.rawQuery("select * from sport_date", null);
		float f_max;
		while (cursor.moveToNext()) {
			// str names the column; a null or non-numeric value in it makes parseFloat throw, so
			// this fits use_time, distance and burns_kcal.
			f_max = Float.parseFloat(cursor.getString(cursor.getColumnIndex(str)));
			arr.add(f_max);
		}

		db.close();
		return arr;
	}

	/**
	 * 以字符串返回某一列的所有值
	 * 
	 * @return
	 */
	public ArrayList<String> getDate_date(String str) {
		// 查询数据
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport_date", null);
		String f_max;
		while (cursor.moveToNext()) {
			f_max = cursor.getString(cursor.getColumnIndex(str));
			arr.add(f_max);
		}

		db.close();
		return arr;
	}

	/**
	 * 查询数据
	 * 
	 * @return 各天的目标值
	 */
	public ArrayList<String> getDate_target() {
		// 查询数据
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport_date", null);
		String target;
		while (cursor.moveToNext()) {
			target = cursor.getString(cursor.getColumnIndex("target"));
			arr.add(target);
		}

		db.close();
		return arr;
	}

	/**
	 * 查询完成目标的天数
	 * 
	 * @return
	 */
	public int get_finish_target() {
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport_date", null);
		int onetarget = 0;
		float kcal;
		float target;
		while (cursor.moveToNext()) {
			kcal = Float.parseFloat(cursor.getString(cursor.getColumnIndex("burns_kcal")));
			target = Float.parseFloat(cursor.getString(cursor.getColumnIndex("target")));
			// The comparison is strict: burns_kcal "300.0" with target "300" is not counted, while
			// 300.5 is.
			if (kcal > target) {
				onetarget++;
			}
		}
		return onetarget;
	}

	/**
	 * 查询行数
	 */
	public long getraw() {
		SQLiteDatabase db = sportData_date.getWritableDatabase();
		String sql = "select count(*) from sport_date";
		SQLiteStatement statement = db.compileStatement(sql);
		// count(*) yields a single long, read by simpleQueryForLong without a cursor.
		long count = statement.simpleQueryForLong();
		db.close();
		return count;
	}

}
