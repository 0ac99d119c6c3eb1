/*
 * Opens the fixed login_user database and creates its users table on first use; the version is 1
 * and onUpgrade does nothing.
 */
package sqlLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @Description: 用户登陆
 */
public class login_sqllite
// database version 现在是1，并且在代码中写死
		extends SQLiteOpenHelper {

	public login_sqllite(Context context) {
		super(context, "login_user", null, 1);// 数据库版本号为1
	}

	/**
	 * SQLite takes type affinity from these declarations, so int columns store numeric-looking
	 * text as integers, float as real, and varchar and char as text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 保存用户的资料
		db.execSQL(
				"create table users (user_id int(20),nick_name varchar(20),gender char(1),birthday int(4),stature int(4),avoirdupois float(4),photo_flag varchar(255),signature varchar(100),remark varchar(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
