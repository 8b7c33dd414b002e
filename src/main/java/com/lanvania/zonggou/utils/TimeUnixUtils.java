/*
 * Strips the separators from the time part of a "date time.millis" string, and returns empty when
 * the space or colon split counts differ.
 */
package com.lanvania.zonggou.utils;

public class TimeUnixUtils {

	// "2010-12-14 11:35:16.597" -> "113516597"
	public static String getTimeFactor(String mTimeString) {
		 String d = "";
		String[] mTimes = mTimeString.split(" ");						// 2014-11-18, 11:35:16.597
		 if(mTimes.length == 2) {
			 String[] ms = mTimes[1].split(":");							// 11, 35, 16.597
			 if(ms.length == 3) {
				// The seconds need a "." or substring throws.
				int index = ms[2].indexOf(".");
				String m = ms[2].substring(0, index);						// 16
				String m2 = ms[2].substring(index+1, ms[2].length());		// 597
				
				d = ms[0]+ms[1]+m+m2;
			}
		}
		return d;
	}
	
}
