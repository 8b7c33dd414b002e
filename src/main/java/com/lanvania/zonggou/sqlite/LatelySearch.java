/*
 * Reads the search history: selectByUserName opens the readable database from the given
 * MySqlHelper, queries every row of search_record with no filter or ordering, reads keyWord and
 * recordTime from each row, then closes the cursor.
 */
package com.lanvania.zonggou.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LatelySearch {

	private MySqlHelper sqlHelper = null;
	private Cursor cursor = null;

	public LatelySearch(MySqlHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	public void selectByUserName() {
		SQLiteDatabase sql = sqlHelper.getReadableDatabase();
		String selections[] = { "keyWord",
				"recordTime" };
		cursor = sql.query("search_record", selections, null, null,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		// The loop ends once the cursor passes the last row; on an empty table moveToFirst already
		// leaves it after-last, so the body never runs.
		for (; (cursor != null) && (!(cursor.isAfterLast())); cursor
				.moveToNext()) {
			int keyWordIndex = cursor
					.getColumnIndex("keyWord");
			int recordTimeIndex = cursor.getColumnIndex("recordTime");
			String keyWord = cursor.getString(keyWordIndex);
			String recordTime = cursor.getString(recordTimeIndex);
		}
		if (cursor != null) {
			cursor.close();
		}

	}
}
