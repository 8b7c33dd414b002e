/*
 * Wraps Gson parsing so callers get null instead of a JsonParseException, and must cast the Object
 * result to the type they asked for.
 */
package com.lanvania.zonggou.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Json {

	/** json 转为 type 指定的对象；json 为空或格式不对时返回 null */
	public static Object jsonToObject(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
