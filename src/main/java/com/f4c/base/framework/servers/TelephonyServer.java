/*
 * Watches the call state through a PhoneStateListener and incoming SMS through SmsServer, both
 * registered in monitorIncomingTelegram. On ringing, onRinging checks the caller setting and the
 * band connection, turns the number into what the band should show, and posts it to SmsServer's
 * handleMessage through a Handler. monitorIncomingTelegram must run before a call rings, since
 * onRinging uses the handler and smsServer it creates.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.f4c.base.framework.bluetooth.BleManager;

import dolphin.tools.ble.BleUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 来电提醒: while the caller alert is on and the band is connected, an incoming call is pushed to
 * the band as the contact's name (Chinese names as glyph bitmaps) or the number, the way SmsServer
 * pushes a message's sender, and through SmsServer's handleMessage. monitorIncomingTelegram also
 * registers SmsServer for incoming SMS; stop undoes both.
 */
public class TelephonyServer {

    private Context context;
    private Handler handler;
    private TelephonyManager telephonyManager;
    private SmsServer smsServer;
    /**
     * arg1 tells the handler whether obj is a Chinese name (CASE_CALLER) or a number or Latin text
     * (CASE_NUMBER).
     */
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;

    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                onRinging(incomingNumber);
            }
        }
    };

    public TelephonyServer(Context context) {
        this.context = context;
    }

    public void monitorIncomingTelegram() {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        smsServer = new SmsServer(context);
        context.registerReceiver(smsServer, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // smsServer serves as the Handler's callback; the Handler binds to the calling thread's
        // Looper, so this must be called on a Looper thread.
        handler = new Handler(smsServer);
    }

    public void stop() {
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        if (smsServer != null) {
            context.unregisterReceiver(smsServer);
            // Clearing smsServer makes a second stop skip unregisterReceiver, which would
            // otherwise throw.
            smsServer = null;
        }
    }

    private void onRinging(String incomingNumber) {
        if (!"1".equals(DBUserApi.getAlertCallString(context))) {
            return;
        }
        if (!BleUtil.checkBleEnable(context) || !BleManager.instance(context).isConnected()) {
            return;
        }
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = CASE_NUMBER;
        String sendStr = incomingNumber;
        LogUtil.i("来电 incomingNumber = " + incomingNumber);
        if (!StringUtil.isBlank(incomingNumber)) {
            String name = getDisplayName(context, incomingNumber);
            LogUtil.i("来电 name = " + name);
            if (!StringUtil.isBlank(name)) {
                name = name.replace(" ", "");
                Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(name);
                if (matcher.find()) {
                    // Only CJK characters, digits and Latin letters are kept, at most 4: three
                    // Chinese characters followed by "Jr." become those three plus "J".
                    name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                    if (!StringUtil.isBlank(name)) {
                        if (name.length() > 4)
                            name = StringUtil.subString(name, 0, 4);
                        msg.arg1 = CASE_CALLER;
                        sendStr = name;
                    }
                } else if (Pattern.compile("[\\da-zA-Z]").matcher(name).find()) {
                    // Latin-only names keep letters and digits, at most 18, so "Home-Office 2"
                    // becomes "HomeOffice2". A name with neither kind of character leaves the
                    // number as the text.
                    sendStr = name.replaceAll("[^\\da-zA-Z]", "");
                    if (sendStr.length() > 18)
                        sendStr = StringUtil.subString(sendStr, 0, 18);
                }
            }
        }
        // Drops a push still pending from an earlier ring, so only the latest caller reaches the
        // band.
        handler.removeMessages(msg.what);
        msg.obj = sendStr;
        // SmsServer's handleMessage pushes only once its flag is set
        smsServer.flag = true;
        handler.sendMessage(msg);
    }

    /**
     * 根据号码查联系人名称, null when the number is not in the contacts
     */
    static String getDisplayName(Context context, String number) {
        // The number is URL-encoded into the PhoneLookup filter path, and the first matching row's
        // display name is returned.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // A failing query, such as one without contacts permission, is only printed; the null
            // result makes onRinging send the number.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
