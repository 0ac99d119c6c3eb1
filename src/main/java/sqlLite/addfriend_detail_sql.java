/*
 * Opens a friend_detail database whose file name is "addfriend_detail" followed by Dataname, for
 * example "addfriend_detail42" for Dataname "42", creating its single five-column text table on
 * first use.
 */
package sqlLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class addfriend_detail_sql extends SQLiteOpenHelper {

	public addfriend_detail_sql(Context context, String Dataname) {
		super(context, "addfriend_detail" + Dataname, null, 1);// 数据库版本号为1
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"create table friend_detail(user_id varchar(20),state varchar(20),nickname varchar(20),note varchar(20),head_url varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
