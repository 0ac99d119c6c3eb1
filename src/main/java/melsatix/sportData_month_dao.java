/*
 * Stores and reads sport records in the sport_month table through a SportData_sqllite helper made
 * from the given context and database name. All four columns hold text, so the methods that return
 * floats parse the stored strings back. Each method opens the writable database and closes it
 * before returning, so calls share no open connection.
 */
package melsatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import sqlLite.SportData_sqllite;

public class sportData_month_dao {
	private SportData_sqllite sportData_month = null;

	public sportData_month_dao(Context context, String database_name) {
		sportData_month = new SportData_sqllite(context, database_name);
	}

	public void addSportData(ArrayList<String> list_date,
			ArrayList<Float> shijian, ArrayList<Float> distance,
			ArrayList<Float> burn) {
		SQLiteDatabase db = sportData_month.getWritableDatabase();
		// The four lists are parallel: row i takes element i of each, so every list needs at least
		// list_date.size() elements. One ContentValues is reused, and each pass overwrites the
		// same four keys before insert; a Float such as 1.5f is stored as the text "1.5".
		ContentValues values = new ContentValues();
		for (int i = 0; i < list_date.size(); i++) {
			values.put("sport_date", String.valueOf(list_date.get(i)));
			values.put("use_time", String.valueOf(shijian.get(i)));
			values.put("distance", String.valueOf(distance.get(i)));
			values.put("burns_kcal", String.valueOf(burn.get(i)));
			db.insert("sport_month", null, values);
		}
		db.close();
	}

	public ArrayList<String> getlast() {
		SQLiteDatabase db = sportData_month.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from sport_month", null);
		ArrayList<String> arr = new ArrayList<String>();
		// On an empty table moveToLast fails and the count check returns an empty list. Otherwise
		// the list holds date, time, distance and kcal, in that order, from the last row the
		// unordered query yields.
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
	 * 根据输入日期删除数据
	 */
	public void delete(String month) {
		SQLiteDatabase db = sportData_month.getWritableDatabase();
		// Removes every row whose sport_date text equals month exactly; month is passed as a bound
		// argument.
		db.delete("sport_month", "sport_date=?", new String[] { month });

		db.close();
	}

	public ArrayList<Float> getData_lie(String str) {
		SQLiteDatabase db = sportData_month.getWritableDatabase();
		ArrayList<Float> arr = new ArrayList<Float>();
		Cursor cursor = db.rawQuery("select * from sport_month", null);
		while (cursor.moveToNext()) {
			String s = cursor.getString(cursor.getColumnIndex(str));
			// str must name a stored column; the use_time, distance and burns_kcal text written by
			// addSportData parses, while non-numeric text throws NumberFormatException.
			arr.add(Float.parseFloat(s));
		}
		db.close();
		return arr;
	}

	/*
	 * 获取总行数
	 */
	public long getraw() {
		SQLiteDatabase db = sportData_month.getWritableDatabase();
		String sql = "select count(*) from sport_month";
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		db.close();
		return count;
	}
	
	public ArrayList<String>getDate_max(){
		SQLiteDatabase db = sportData_month.getWritableDatabase();
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from sport_month", null);
		while (cursor.moveToNext()) {
			// Collects every sport_date in query order; no maximum is taken.
			String f = cursor.getString(cursor.getColumnIndex("sport_date"));
			 arr.add(f);
				}
		db.close();
		return arr;
	}

}
