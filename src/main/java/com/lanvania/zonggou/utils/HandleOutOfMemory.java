/*
 * Decodes a stream into a Bitmap as RGB_565, which uses two bytes per pixel instead of four, and
 * turns an OutOfMemoryError during decoding into a null result. The stream is neither closed nor
 * reset here.
 */
package com.lanvania.zonggou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class HandleOutOfMemory {

	/** 以 RGB_565 解码，内存不足时返回 null */
	public static Bitmap getBitmap(Context context, InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// decodeStream also returns null for data it cannot decode, so null does not only mean
			// out of memory.
			return BitmapFactory.decodeStream(is, null, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
