/*
 * Reads the language of the context's current resource configuration to test for Chinese or
 * English, and reports whether the system uses 24-hour time.
 */
package com.f4c.base.framework.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * Locale Utils
 *
 */
public class LocaleUtil {


    /**
     *判断当前系统语言是否为中文
     */
    public static boolean isChinese(Context context){
        Configuration config=context.getResources().getConfiguration();
        //根据java.util.Locale来获取系统的语言（中文）
        String language = config.locale.getLanguage();

        // All four Locale constants have the language code zh, so any zh locale, simplified or
        // traditional, returns true.
        if (Locale.CHINA.getLanguage().equals(language)
        || 	Locale.CHINESE.getLanguage().equals(language)
        ||  Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)
        ||  Locale.TRADITIONAL_CHINESE.getLanguage().equals(language)) {
            return true;
        }
        return false;
    }
    
    public static boolean isZh(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // endsWith accepts any language code that ends in zh, not only zh itself; isEn does the
        // same with en.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
    
    public static boolean isEn(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("en"))
            return true;
        else
            return false;
    }

    public static boolean isTWhours(Context context) {

        return DateFormat.is24HourFormat(context);
    }

}
