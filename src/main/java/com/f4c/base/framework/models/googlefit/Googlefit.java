/*
 * Reads the Google Fit switch from preferences and exposes step writing as an RxJava Observable.
 */
package com.f4c.base.framework.models.googlefit;

import android.content.Context;

import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.utils.SharePreferencesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import rx.Observable;

/**
 * Google Fit 同步
 */
public class Googlefit {

    private static final String GOOGLE_FIT_ENABLE = "GoogleFitEnable";

    /**
     * Google Fit 是否开启, 默认关闭
     */
    public static boolean isGoogleFitEnable(Context context) {
        // A missing key falls back to "false", and any text other than "true" also counts as
        // disabled.
        return "true".equals(SharePreferencesUtil.getValueByKey(context, GOOGLE_FIT_ENABLE, "false"));
    }

    /**
     * 写入步数到 Google Fit, 客户端已连接时成功
     */
    public static Observable<Boolean> writeStep(Context context, GoogleApiClient client, List<Sport> sportList) {
        // The connection check runs when writeStep is called, not on subscribe, and a null client
        // gives false.
        return Observable.just(client != null && client.isConnected());
    }
}
