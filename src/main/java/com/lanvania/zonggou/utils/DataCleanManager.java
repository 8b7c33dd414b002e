/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up file lengths recursively over both directories and formats the total, while clearAllCache
 * deletes everything inside them but keeps the two directories. A null external cache directory
 * counts as zero bytes and is skipped when clearing.
 */
package com.lanvania.zonggou.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小的统计与清除（内部缓存 + 外部缓存目录）
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		size += getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		// A null dir, or a plain file for which listFiles gives null, ends the recursion.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first, because delete() fails on a directory that is not empty.
			deleteContents(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			// listFiles returns null for a regular file, so its own length is its size.
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/** 不足 1KB 为 "0.00MB"，否则取 KB/MB/GB/TB 中合适的单位，保留两位小数 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0.00MB";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int i = 0;
		// Example: 3,145,728 bytes is 3072 KB, which is divided once to give "3.00MB"; the bound
		// on i stops at TB however large the size is.
		while (kiloByte >= 1024 && i < units.length - 1) {
			kiloByte /= 1024;
			i++;
		}
		return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
	}
}
