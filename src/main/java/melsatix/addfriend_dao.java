/*
 * Stores and reads a friend list in the friend_detail table of a per-account SQLite file opened
 * through addfriend_detail_sql. Writes go through add_detail and delete, and reads come from five
 * getters that each scan the whole table and return one column as a list. Every method opens the
 * database itself and closes it before returning, so no connection is kept between calls.
 */
package melsatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sqlLite.addfriend_detail_sql;

/**
 * 用于添加好友后，添加到addfriend_detail中的friend_detail表格中
 */

public class addfriend_dao {
	/**
	 * Helper that owns the database file; its file name is built from the Dataname given to the
	 * constructor.
	 */
	private addfriend_detail_sql detail_sql = null;

	public addfriend_dao(Context context, String Dataname) {
		detail_sql = new addfriend_detail_sql(context, Dataname);

	}

	public void add_detail(String user_id, String state, String nickname, String note, String head_url) {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		// ContentValues, 一个Android类,这里用于生成记录
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("state", state);
		values.put("nickname", nickname);
		values.put("note", note);
		values.put("head_url", head_url);
		// The table has no key or unique constraint, so adding the same user_id twice leaves two
		// rows.
		db.insert("friend_detail", null, values);
		
		db.close();
	}

	/**
	 * 删除
	 * 
	 * @param user_id
	 *            要删除数据所对应的好友id
	 * @return 返回值不为-1时为true
	 */
	public boolean delete(String user_id) {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		long i;
		// The condition matches every row with that user_id, so duplicates left by add_detail are
		// all removed in one call; the placeholder binds the id as a value rather than as SQL
		// text.
		i = db.delete("friend_detail", "user_id = ?", new String[] { user_id });
		// 从friend_detail中删除数据，条件是user_id，返回值为被影响的行数
		db.close();
		return i != -1;
	}
	
	public ArrayList<String> getuser_id() {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from friend_detail", null);
		String ss;
		ArrayList<String> s = new ArrayList<String>();
		// Each getter runs the same unordered select, so position i in one returned list and
		// position i in another describe the same row only while SQLite returns rows in the same
		// order each time and nothing is written between the calls.
		while (cursor.moveToNext()) {
			ss = cursor.getString(cursor.getColumnIndex("user_id"));
			s.add(ss);
		}
		db.close();
		return s;
	}
	
	public ArrayList<String> getstate() {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from friend_detail", null);
		String ss;
		ArrayList<String> s = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ss = cursor.getString(cursor.getColumnIndex("state"));
			s.add(ss);
		}
		db.close();
		return s;
	}
	
	public ArrayList<String> getnickname() {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from friend_detail", null);
		String ss;
		ArrayList<String> s = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ss = cursor.getString(cursor.getColumnIndex("nickname"));
			s.add(ss);
		}
		db.close();
		return s;
	}
	
	public ArrayList<String> getnote() {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from friend_detail", null);
		String ss;
		ArrayList<String> s = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ss = cursor.getString(cursor.getColumnIndex("note"));
			s.add(ss);
		}
		db.close();
		return s;
	}
	
	public ArrayList<String> gethead_url() {
		SQLiteDatabase db = detail_sql.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from friend_detail", null);
		String ss;
		ArrayList<String> s = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ss = cursor.getString(cursor.getColumnIndex("head_url"));
			s.add(ss);
		}
		db.close();
		return s;
	}

}
