/*
 * Reads the province, city and county tables of a SQLite file for the address region picker. The
 * single instance records the app's database directory. copyFile can write a stream into that
 * directory, and openDataBase opens the file there read-only. Each list query returns name and
 * code pairs in id order. The city query takes a province code, and the county query takes a city
 * code.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据库: 启动时从 res/raw 拷贝到数据库目录, 供添加地址时选择地区
 */
public class CityDataHelper {
	public static String DATABASE_NAME = "province.db";
	/**
	 * The constructor sets this to the database directory with a trailing slash, so openDataBase
	 * can append DATABASE_NAME directly.
	 */
	public static String DATABASES_DIR;
	private static CityDataHelper instance;

	private CityDataHelper(Context context) {
		DATABASES_DIR = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	/**
	 * Creates the shared instance lazily. The context of the first caller fixes DATABASES_DIR for
	 * every later caller.
	 */
	public static CityDataHelper getInstance(Context context) {
		if (instance == null)
			instance = new CityDataHelper(context);
		return instance;
	}

	/**
	 * Creates dirPath if needed, copies the stream in 1024-byte chunks until read returns no more
	 * bytes, then closes both streams. An IOException is printed and not rethrown.
	 */
	public void copyFile(InputStream is, String fileName, String dirPath) {
		try {
			File dir = new File(dirPath);
			dir.mkdirs();
			FileOutputStream os = new FileOutputStream(new File(dir, fileName));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > 0)
				os.write(buffer, 0, len);
			os.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase openDataBase() {
		return SQLiteDatabase.openDatabase(DATABASES_DIR + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/** 所有省份 */
	public List<Area> getProvice(SQLiteDatabase db) {
		return query(db, "select name,code from t_address_province order by id", null);
	}

	/** 省份下的城市 */
	public List<Area> getCityByParentId(SQLiteDatabase db, String code) {
		return query(db, "select name,code from t_address_city where provinceCode=? order by id", code);
	}

	/** 城市下的区县 */
	public List<Area> getDistrictById(SQLiteDatabase db, String code) {
		return query(db, "select name,code from t_address_town where cityCode=? order by id", code);
	}

	/**
	 * Passes no bind arguments when code is null, as for the province query. Otherwise it binds
	 * code to the single ? placeholder. Column 0 is name and column 1 is code, matching the select
	 * order in all three callers. When nothing matches, the result is an empty list.
	 */
	private List<Area> query(SQLiteDatabase db, String sql, String code) {
		List<Area> list = new ArrayList<Area>();
		Cursor cursor = db.rawQuery(sql, code == null ? null : new String[] { code });
		while (cursor.moveToNext())
			list.add(new Area(cursor.getString(0), cursor.getString(1)));
		cursor.close();
		return list;
	}

	public static class Area {
		public final String name;
		public final String code;

		public Area(String name, String code) {
			this.name = name;
			this.code = code;
		}
	}
}
