/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 hex digits.
 */
package com.lanvania.zonggou.utils;

import java.security.MessageDigest;

public class MD5 {

	/** 32 位小写十六进制 MD5（UTF-8） */
	public static String get32MD5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The 0xff mask stops negative bytes from sign-extending, and %02x pads 0x0a to "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
