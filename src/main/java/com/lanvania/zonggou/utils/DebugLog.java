/*
 * Wraps android.util.Log so one static switch gates output at every level, and replaces a null
 * message with the text "null" before passing the tag, message and any throwable on unchanged.
 */
package com.lanvania.zonggou.utils;

import android.util.Log;

public class DebugLog {
	/**
	 * This is a boxed Boolean that each level's if check unboxes. Nothing in this class reassigns
	 * it, so every call reaches Log while it stays true.
	 */
	private static Boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			// Replacing a null message with "null" makes a missing message still show up as
			// readable text in the log.
			if (msg == null) {
				msg = "null";
			}
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.w(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.v(tag, msg);
		}
	}

	/**
	 * The throwable overloads let Log add the exception's stack trace after the message.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.e(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.w(tag, msg, tr);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (isDebug) {
			if (msg == null) {
				msg = "null";
			}
			Log.v(tag, msg, tr);
		}
	}

}
