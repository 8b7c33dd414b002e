/*
 * Keeps a single saved user in user_info: insertUser clears the table and inserts the given id,
 * name and pw, selectByUserName reads the first row back into a UserBean, and deleteUser empties
 * the table. Each method gets the database from the shared MySqlHelper, and caught failures are
 * printed and leave the default return value.
 */
package com.lanvania.zonggou.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanvania.zonggou.response.UserBean;

public class UserControl {
	String algorithm = "des";

	MySqlHelper sqlHelper = null;
	Cursor cursor = null;
	SQLiteDatabase sqlDb = null;

	public UserControl(Context ct) {
		sqlHelper = MySqlHelper.getInstance(ct);

	}

	public UserBean selectByUserName() {

		UserBean ub = null;

		try {
			sqlDb = sqlHelper.getReadableDatabase();
			String selections[] = { "userId", "userName", "userPw" };
			cursor = sqlDb.query("user_info", selections, null,
					null, null, null, null);
			// Only the first row is read; an empty table leaves ub null, which is also what comes
			// back when the query throws.
			if (cursor != null && cursor.moveToFirst()) {
				ub = new UserBean();
				String userName = cursor.getString(cursor
						.getColumnIndex("userName"));
				String userPw = cursor.getString(cursor.getColumnIndex("userPw"));
				String userId = cursor.getString(cursor.getColumnIndex("userId"));

				ub.setUserName(userName);
				ub.setUserPw(userPw);
				ub.setUserId(userId);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				sqlDb.close();
			}
		}

		return ub;
	}

	public int deleteUser() {
		int state = 0;
		try {
			sqlDb = sqlHelper.getWritableDatabase();

			String sql = "delete from user_info";
			sqlDb.execSQL(sql);
			// Returns 1 only when the delete ran; an SQLException leaves 0.
			state = 1;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null) {
				sqlDb.close();
			}
		}
		return state;
	}

	public long insertUser(String userId, String userName, String userPw) {

		long state = 0;
		try {
			sqlDb = sqlHelper.getWritableDatabase();
			// Clearing first keeps user_info to one row, so the row selectByUserName reads is the
			// last user inserted.
			String sql = "delete from user_info";
			sqlDb.execSQL(sql);

			ContentValues contentValues = new ContentValues(); // 新建ContentValues数组，用于存放参数
			contentValues.put("userName", userName); // 写入用户名
			contentValues.put("userPw", userPw); // 写入密码的MD5
			contentValues.put("userId", userId); // 写入用户ID

			// insert returns the new row id, or -1 when SQLite rejects the row; an exception
			// before this point leaves 0.
			state = sqlDb.insert("user_info", null, contentValues); // 执行插入操作
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sqlDb != null) {
				sqlDb.close();
			}
		}
		return state;
	}

}
