/*
 * Opens the app's SQLite database at schema version 2, creating user_info and search_record when
 * the file is first created and creating search_record on upgrade; getInstance hands callers one
 * shared helper.
 */
package com.lanvania.zonggou.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySqlHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "115gou.db";
	private static final int VERSION = 2;
	private static final String SEARCH_RECORD = "CREATE TABLE IF NOT EXISTS search_record( keyWord text not null, recordTime text not null)";

	private static MySqlHelper myDbHelper = null;

	public static MySqlHelper getInstance(Context context) {
		// Creates the shared helper lazily on the first call; later calls ignore their context and
		// return that same instance.
		if (myDbHelper == null) {
			myDbHelper = new MySqlHelper(context);
		}
		return myDbHelper;
	}

	public MySqlHelper(Context context) {
		super(context, DB_NAME, null, VERSION);

	}

	/*
	 * 当数据库第一次被创建的时候调用的方法, 适合在这个方法中完成表的创建
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建完之后同时也预示着数据库也被创建好了
		String sql = "CREATE TABLE user_info( userId text not null, userName text not null,userPw text not null)";
		Log.i("xq", sql);
		db.execSQL(sql);
		db.execSQL(SEARCH_RECORD);
	}
	

	/*
	 * 当传进去SQLiteHelper的构造方法的版本号大于之前的版本, onUpgrade就会被调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF NOT EXISTS lets this run on any version increase without failing when search_record
		// is already there; user_info is left as it is.
		db.execSQL(SEARCH_RECORD);
	}

}
