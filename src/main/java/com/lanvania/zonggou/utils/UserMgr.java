/*
 * Holds one shared user record in static state that every caller reads and writes, and reports a
 * login when a password is stored or the isThreeLogined flag is set.
 */
package com.lanvania.zonggou.utils;

import android.text.TextUtils;

import com.lanvania.zonggou.response.UserBean;

public class UserMgr {
	private static final UserBean USER = new UserBean();
	
	private static boolean isThreeLogined = false;
	
	
	public static void setLogin(String username, String pwd)
	{
		USER.setUserName(username);
		USER.setUserPw(pwd);
	}
	
	/**
	 * Leaves gender, mobile and isThreeLogined untouched, so isLogin still returns true afterwards
	 * if that flag is set.
	 */
	public static void setLogout()
	{
		USER.setUserId(null);
		USER.setUserName(null);
		USER.setUserPw(null);
	}
	
	public static boolean IsThreeLogined()
	{
		return isThreeLogined;
	}
	
	
	public static void setIsThreeLogined(boolean isTLogined)
	{
		isThreeLogined = isTLogined;
	}
	
	public static boolean isLogin()
	{
		// A null or empty password counts as logged out unless the flag is set.
		return !TextUtils.isEmpty(USER.getUserPw())||isThreeLogined;
	}
	
	public static String getId()
	{
		return USER.getUserId();
	}
	
	
	public static int getGender()
	{
		return USER.getGender();
	}
	
	public static void setGender(int gender)
	{
		USER.setGender(gender);
		
	}
	
	public static void setUserName(String username)
	{
		USER.setUserName(username);
	}
	
	public static String getUserName()
	{
		return USER.getUserName();
	}
	
	public static void setMobile(String mobile)
	{
		USER.setMobile(mobile);
	}
	
	public static String getMobile()
	{
		return USER.getMobile();
	}
	
	/**
	 * Returns the same value as getUserName.
	 */
	public static String getName()
	{
		return USER.getUserName();
	}
	
	public static String getPw()
	{
		return USER.getUserPw();
	}
	
	public static void setPw(String pwd)
	{
		USER.setUserPw(pwd);
	}
}
