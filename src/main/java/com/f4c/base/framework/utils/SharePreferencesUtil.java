/*
 * Stores and reads string values in the app's private SharedPreferences file, named after its
 * package, including a first-use flag that reads as the string true until something sets it.
 */
package com.f4c.base.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * share preference utils
 *
 */
public class SharePreferencesUtil {

	private final static String mIsFirstUse = "IsFirstUse";

	public static SharedPreferences getSharedPreferences(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		return mSharedPreferences;
	}

	public static String isFirstUse(Context mContext){
		return getValueByKey(mContext, mIsFirstUse, "true");
	}
	
	public static void setFirstUse(Context mContext, String value){
		setValueAtKey(mContext, mIsFirstUse, value);
	}
	
	public static void setValueAtKey(Context mContext, String key, String value){
		SharedPreferences sp = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously before returning, so a read made right after sees the new
		// value.
		edit.commit();
	}
	
	/**
	 * Returns defualtvalue when the key has never been stored.
	 */
	public static String getValueByKey(Context mContext, String key, String defualtvalue){
		SharedPreferences sp = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
		return sp.getString(key, defualtvalue);
	}
}
