/*
 * Static checks of the phone's state: a language code read from the locale of the resource
 * configuration, whether the GPS location provider is on, and network connectivity through
 * NetworkUtil. Each check reads the system when it is called and keeps no state.
 */
package com.f4c.base.framework.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.Locale;

import dolphin.tools.util.NetworkUtil;

public class SystemUtil {
    /**
     * Language code for the band and the history labels: 1 for Chinese, 0 for any other language.
     */
    public static int getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language part is compared, so zh-CN and zh-TW both give 1.
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? 1 : 0;
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
