/*
 * Writes and reads sport records in the sport_week table through a SportData_sqllite helper, with
 * every column stored as text. Each method opens the writable database and closes it before
 * returning. getDate_max is overloaded: with no argument it returns the sport_date texts, and with
 * a column name it parses that column into floats.
 */
package melsatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import sqlLite.SportData_sqllite;

public class sportData_week_dao {
	private SportData_sqllite sportData_week = null;

	public sportData_week_dao(Context context, String database_name) {
		sportData_week = new SportData_sqllite(context, database_name);
	}

	public void addSportData(ArrayList<String> list_date,
			ArrayList<Float> shijian, ArrayList<Float> distance,
			ArrayList<Float> burn) {
		SQLiteDatabase db = sportData_week.getWritableDatabase();
		// Row i takes element i of each parallel list, so all lists need at least list_date.size()
		// elements. The single ContentValues has its four keys overwritten on every pass, so no
		// value leaks between rows.
		ContentValues values = new ContentValues();
		for (int i = 0; i < list_date.size(); i++) {
			values.put("sport_date", String.valueOf(list_date.get(i)));
			values.put("use_time", String.valueOf(shijian.get(i)));
			values.put("distance", String.valueOf(distance.get(i)));
			values.put("burns_kcal", String.valueOf(burn.get(i)));
			db.insert("sport_week", null, values);
		}
		db.close();
	}

	public ArrayList<String> getDate_max() {
		SQLiteDatabase db = sportData_week.getWritableDatabase();
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport_week", null);
		while (cursor.moveToNext()) {
			// Every sport_date in query order; nothing is compared.
			String f = cursor.getString(cursor.getColumnIndex("sport_date"));
			arr.add(f);
		}
		db.close();
		return arr;
	}

	/*
	 * 获取总行数
	 */
	public long getraw() {
		SQLiteDatabase db = sportData_week.getWritableDatabase();
		String sql = "select count(*) from sport_week";
		SQLiteStatement statement = db.compileStatement(sql);
		// count(*) always yields exactly one row, so an empty table gives 0 here rather than an
		// error.
		long count = statement.simpleQueryForLong();
		db.close();
		return count;
	}

	/*
	 * 获取每列数据
	 * @参数： 要获取的列的列名
	 */
	public ArrayList<Float> getDate_max(String str) {
		SQLiteDatabase db = sportData_week.getWritableDatabase();
		ArrayList<Float> arr = new ArrayList<Float>();
		Cursor cursor = db.rawQuery("select * from sport_week", null);
		while (cursor.moveToNext()) {
			// Works for the numeric text addSportData wrote; an unknown column or non-numeric text
			// such as a date throws.
			float f = Float.parseFloat(cursor.getString(cursor
					.getColumnIndex(str)));
			arr.add(f);
		}
		db.close();
		return arr;
	}
	
	public ArrayList<String> getlast() {
		SQLiteDatabase db = sportData_week.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport_week", null);
		ArrayList<String> arr = new ArrayList<String>();
		// An empty table makes moveToLast fail and yields an empty list; otherwise the order is
		// date, time, distance, kcal.
		cursor.moveToLast();
		if (cursor.getCount() == 0) {
			db.close();
		} else {// 表中有数据
			String lastdate = cursor.getString(cursor
					.getColumnIndex("sport_date"));
			String lasttime = cursor.getString(cursor
					.getColumnIndex("use_time"));
			String lastdis = cursor.getString(cursor
					.getColumnIndex("distance"));
			String lastkcal = cursor.getString(cursor
					.getColumnIndex("burns_kcal"));
			arr.add(lastdate);
			arr.add(lasttime);
			arr.add(lastdis);
			arr.add(lastkcal);
			db.close();
		}

		return arr;
	}
	
	/*
	 * 根据传入的日期删除数据
	 * @参数：String 类型的日期
	 */
	public void delete(String week) {
		SQLiteDatabase db = sportData_week.getWritableDatabase();
		// Deletes all rows whose sport_date text equals week, passed as a bound argument.
		db.delete("sport_week", "sport_date=?", new String[] { week });
		 db.close();
	}
}
