/*
 * Runs as the system's notification listener. For each posted notification it maps the package to
 * one of ten smart-reminder apps, checks that app's flag in the comma-separated smart string and
 * that the band is connected, then pushes the app name, title and text. The push format depends on
 * the BleServer kind: BleServerF8 takes the strings alone, and other servers also take byte
 * lengths.
 */
package com.f4c.base.framework.servers;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;

import dolphin.tools.util.LogUtil;

/**
 * 智能提醒: forwards a posted notification of one of the ten apps of the smart-reminder screen to
 * the band when that app's flag is "1" in DBUserApi.getSmartString and the band is connected.
 */
public class NotificationReceiverService extends NotificationListenerService {

    /**
     * Package names in the order of the smart flags: wechat, qq, email, facebook, twitter,
     * whatsapp, instagram, line, skype, weibo.
     */
    private static final String[][] PACKAGES = {
            {"com.tencent.mm"},
            {"com.tencent.mobileqq"},
            {"com.google.android.gm", "com.android.email"},
            {"com.facebook.katana", "com.facebook.orca"},
            {"com.twitter.android"},
            {"com.whatsapp"},
            {"com.instagram.android"},
            {"jp.naver.line.android"},
            {"com.skype.raider"},
            {"com.sina.weibo"}};
    private static final String[] APP_NAMES = {"WeChat", "QQ", "Email", "Facebook", "Twitter",
            "WhatsApp", "Instagram", "Line", "Skype", "Weibo"};

    /**
     * A linear search that returns the first matching row, or -1 for packages not tracked.
     */
    private static int indexOfPackage(String packageName) {
        for (int i = 0; i < PACKAGES.length; i++) {
            for (String name : PACKAGES[i]) {
                if (name.equals(packageName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        int index = indexOfPackage(sbn.getPackageName());
        if (index < 0) {
            return;
        }
        String[] flags = DBUserApi.getSmartString(this).split(",");
        // With flags "1,0,1", Email (index 2) is forwarded, while WhatsApp (index 5) is beyond the
        // list and counts as off.
        if (index >= flags.length || !"1".equals(flags[index])) {
            return;
        }
        if (!BleManager.instance(this).isConnected()) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        // tickerText is used when the notification has no EXTRA_TEXT.
        if (text == null) {
            text = sbn.getNotification().tickerText;
        }
        // APP_NAMES must stay in the same order as PACKAGES, because both are indexed by the same
        // value.
        String appName = APP_NAMES[index];
        String titleStr = title == null ? "" : title.toString();
        String textStr = text == null ? "" : text.toString();
        LogUtil.i("智能提醒 " + appName + ": " + titleStr);
        BleServer server = BleServer.getBleInstance(this);
        if (server instanceof BleServerF8) {
            server.pushMsgNew1(appName, titleStr, textStr)
                    .subscribe(new SubscriberErrorCatch());
        } else {
            // Lengths are in bytes of the default charset, not in characters: "WeChat" counts 6,
            // and a two-character Chinese title counts 6 in UTF-8. The first argument is the sum
            // of the three.
            int appLen = appName.getBytes().length;
            int nameLen = titleStr.getBytes().length;
            int contentLen = textStr.getBytes().length;
            server.pushMsgNew(appLen + nameLen + contentLen, appLen, appName, nameLen, titleStr, contentLen, textStr)
                    .subscribe(new SubscriberErrorCatch());
        }
    }
}
