/*
 * Creates and opens the sport database file named by the caller, with version fixed at 1, defining
 * four tables whose columns are all varchar. onCreate runs only when the file does not exist yet,
 * and onUpgrade does nothing.
 */
package sqlLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportData_sqllite
// database version 现在是1，并且在代码中写死
		extends SQLiteOpenHelper {

	public SportData_sqllite(Context context, String database_name) {
		super(context, database_name, null, 1);// 数据库版本号为1
	}

	/**
	 * Numbers are stored as text, so the DAOs write them as strings and parse them back; column
	 * order here differs from insert order, which ContentValues makes irrelevant by setting
	 * columns by name.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//1原数据表格
		db.execSQL(
				"create table sport (sport_date varchar(20),start_time varchar(20),stop_time varchar(20),use_time varchar(20),distance varchar(20),burns_kcal varchar(20),device_id varchar(20),cause_kcal varchar(20))");
		//缩略图
		db.execSQL(
				"create table sport_date (sport_date varchar(20),use_time varchar(20),distance varchar(20),burns_kcal varchar(20),target varchar(20))");
		//周
		db.execSQL(
				"create table sport_week (sport_date varchar(20),use_time varchar(20),distance varchar(20),burns_kcal varchar(20))");
		//月
		db.execSQL(
				"create table sport_month (sport_date varchar(20),use_time varchar(20),distance varchar(20),burns_kcal varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
