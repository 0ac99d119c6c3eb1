/*
 * Saves and reads user profiles in the users table of the fixed login_user database from
 * login_sqllite. add writes one row from a loginUser object, findAll lists every stored user_id,
 * and findUserData returns four profile fields for one id. Each method opens and closes the
 * database on its own. A static helper also splits a char into two bytes.
 */
package melsatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import domain.loginUser;

import java.util.ArrayList;
import java.util.List;

import sqlLite.login_sqllite;

public class loginUser_dao {
	private login_sqllite login = null;

	public loginUser_dao(Context context) {
		login = new login_sqllite(context);
	}

	/**
	 * 添加记录
	 * 
	 * @param user
	 *            需要添加的用户
	 */
	public boolean add(loginUser user) {
		SQLiteDatabase db = login.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUser_id());
		values.put("nick_name", user.getNick_name());
		values.put("gender", user.getGender());
		values.put("birthday", user.getBirthday());
		values.put("stature", user.getStature());
		values.put("avoirdupois", user.getAvoirdupois());
		values.put("signature", user.getSignature());
		values.put("remark", user.getRemark());
		// insert returns the new row id, or -1 on failure, which becomes the boolean result;
		// photo_flag is not set here, so it stays null in the new row.
		long id = db.insert("users", null, values);
		db.close(); // 释放资源
		return id != -1;
	}

	/**
	 * 查询所有
	 * 
	 * @return 由user_id组成的List
	 */
	public List findAll() {
		SQLiteDatabase db = login.getWritableDatabase();
		Cursor cursor = db.rawQuery("select user_id from users", null);
		List list = new ArrayList();
		while (cursor.moveToNext()) {
			loginUser user = new loginUser();
			// 此指针移动到下一行
			user.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
			list.add(user.getUser_id());
		}
		db.close();
		return list;
	}

	/**
	 * 在目标表格中用user_id查询数据
	 * 
	 * @param user_id
	 *            用户id
	 * @return 生日、身高、体重、性别
	 */
	public List findUserData(String user_id) {
		SQLiteDatabase db = login.getWritableDatabase();
		String birthday;
		String stature;
		String avoirdupois;
		String gender;
		Cursor cursor = db.rawQuery("select * from users where user_id = ?",
				new String[] { user_id });
		List list = new ArrayList();
		// Entries are appended four per matching row in the order birthday, stature, avoirdupois,
		// gender, so an id stored twice gives eight entries and an unknown id gives an empty list.
		while (cursor.moveToNext()) {
			birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			stature = cursor.getString(cursor.getColumnIndex("stature"));
			avoirdupois = cursor.getString(cursor.getColumnIndex("avoirdupois"));
			gender = cursor.getString(cursor.getColumnIndex("gender"));
			list.add(birthday);
			list.add(stature);
			list.add(avoirdupois);
			list.add(gender);
		}

		db.close();

		return list;
	}

	// 字符转成字节
	public static byte[] getBytes(char c) {
		byte[] b = new byte[2];
		// Low byte first: for 'A' (0x0041) this gives b[0] = 0x41 and b[1] = 0x00.
		b[0] = (byte) (c & 0xff);
		b[1] = (byte) ((c >> 8) & 0xff);
		return b;
	}

}
