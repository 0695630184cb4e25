/*
 * Receives incoming SMS broadcasts and, unless the SMS setting is "0" and only while Bluetooth is
 * connected, notifies a BleServer device of each sender. onReceive parses each PDU, looks the
 * sender up through TelephonyServer.getDisplayName, shortens the result and posts it to a Handler
 * bound to this receiver. handleMessage then calls BleServer. A contact name containing CJK
 * ideographs takes the caller route, which sends the name as per-character byte arrays one after
 * another; every other sender gets a single pushMsg. Only the sender string is posted, never the
 * message text.
 */
package com.f4c.base.framework.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.servers.OtherServer;
import com.f4c.base.framework.utils.MatrixUtil;

import dolphin.tools.ble.BleUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SmsServer extends BroadcastReceiver implements Handler.Callback {

    private Context context;
    private Handler handler;
    /**
     * Package-visible. Set true once any message is posted and never reset here; handleMessage
     * sends nothing while it is false.
     */
    boolean flag = false;
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;
    /**
     * Byte arrays of a caller name being sent; while it is non-empty, new caller names are
     * ignored.
     */
    private Vector<byte[]> callerName = new Vector<>();

    public SmsServer(Context context) {
        // The Handler uses the Looper of the thread that builds this receiver, with this object as
        // its callback.
        this.handler = new Handler(this);
        this.context = context;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // This method uses its context parameter for the setting and Bluetooth checks, while
        // handleMessage uses the constructor's context.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            OtherServer server = new OtherServer(context);
            Other other = null;
            try {
                other = server.getOther(null, Other.Type.sms);
                // The value "0" turns forwarding off. A missing setting or an SQLException
                // leaves it on.
                if (other != null && other.getValue().equals("0")) {
                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Each element is one raw PDU, so a message split into several PDUs is processed, and
            // posted, once per PDU.
            Object[] smsObj = (Object[]) bundle.get("pdus");
            for (Object object : smsObj) {
                SmsMessage smsMsg = SmsMessage
                        .createFromPdu((byte[]) object);
                LogUtil.e("number:" + smsMsg.getOriginatingAddress());
                String incomingNumber = smsMsg.getOriginatingAddress();// 获取发送短信的发件人
                // With Bluetooth off or BleManager not connected, this PDU is skipped without
                // posting anything.
                if (BleUtil.checkBleEnable(context) &&
                        BleManager.instance(context).isConnected()) {
                    flag = true;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = CASE_NUMBER;
                    String sendStr = incomingNumber;
                    LogUtil.i("来电 incomingNumber = " + incomingNumber);
                    if (!StringUtil.isBlank(incomingNumber)) {
                        // The name is looked up in the contacts by incomingNumber.
                        String name = TelephonyServer.getDisplayName(context, incomingNumber);
                        LogUtil.i("来电 name = " + name);
                        if (!StringUtil.isBlank(name)) {
                            name = name.replace(" ", "");
                            // A CJK name switches arg1 to CASE_CALLER so the name bytes get sent;
                            // e.g. "王 小明A B" becomes "王小明AB", five characters, and is then cut to
                            // 4.
                            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
                            Matcher matcher = pattern.matcher(name);
                            if (matcher.find()) {
                                name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                                if (!StringUtil.isBlank(name)) {
                                    if(name.length() > 4)
                                        name = StringUtil.subString(name, 0, 4);
                                    msg.arg1 = CASE_CALLER;
                                    sendStr = name;
                                }
                            } else {
                                // Names without CJK keep ASCII letters and digits, up to 18, and
                                // stay on CASE_NUMBER; a name with neither leaves sendStr as the
                                // number.
                                pattern = Pattern.compile("[\\da-zA-Z]");
                                matcher = pattern.matcher(name);
                                if (matcher.find()) {
                                    sendStr = name.replaceAll("[^\\da-zA-Z]", "");
                                    if(sendStr.length() > 18)
                                        sendStr = StringUtil.subString(sendStr, 0, 18);
                                }
                            }
                        }
                    }
                    handler.removeMessages(msg.arg1);
                    // obj holds only the display string or number, which can be null if the PDU
                    // has no originating address.
                    msg.obj = sendStr;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * A blank obj sends pushMsg("1","1","0","1"). CASE_NUMBER sends pushMsg("0","1","0","1") and
     * does not send the text itself.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String sendStr = (String) msg.obj;
        BleServer server = BleServer.getBleInstance(context);
        if (flag && StringUtil.isBlank(sendStr)) {
            server.pushMsg("1", "1", "0", "1")
                    .subscribe(new SubscriberErrorCatch());
        } else if (flag) {
            switch (msg.arg1) {
                case CASE_NUMBER:
                    server.pushMsg("0", "1", "0", "1")
                            .subscribe(new SubscriberErrorCatch());
                    break;
                case CASE_CALLER:
                    // A caller name arriving while an earlier one is still in callerName is
                    // dropped.
                    if (callerName.size() == 0) {
                        try {
                            LogUtil.i("来电提醒 名称 = " + sendStr);
                            ArrayList<byte[]> bytes = generateCallerName(sendStr);
                            if (bytes != null) {
                                callerName.clear();
                                callerName.addAll(bytes);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //发送数据到硬件
                        Observable.from(callerName)
                                .concatMap(new Func1<byte[], Observable<?>>() {
                                    // Sends pushMsgRequest("") and then pushByte for each
                                    // character, one character at a time; toList waits until all
                                    // have finished.
                                    @Override
                                    public Observable<?> call(byte[] bytes) {
                                        return server.pushMsgRequest("")
                                                .subscribeOn(AndroidSchedulers.mainThread())
                                                .concatMap(new Func1<Boolean, Observable<?>>() {
                                                    @Override
                                                    public Observable<?> call(Boolean aBoolean) {
                                                        return server.pushByte(bytes);
                                                    }
                                                }).toList();
                                    }
                                }).toList()
                                .concatMap(new Func1<Object, Observable<?>>() {
                                    // Runs once after all chunks, even when callerName is empty,
                                    // because toList then emits an empty list.
                                    @Override
                                    public Observable<?> call(Object o) {
                                        LogUtil.i("TelephonyServer callerName.clear()");
                                        return server.pushMsg("1", "", "0", "1");
                                    }
                                }).doOnNext(new Action1<Object>() {
                            // Clearing after success or error opens the way for the next caller
                            // name.
                            @Override
                            public void call(Object o) {
                                LogUtil.i("TelephonyServer doOnNext callerName.clear()");
                                callerName.clear();
                            }
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.i("TelephonyServer doOnError callerName.clear()");
                                callerName.clear();
                            }
                        }).subscribe(new SubscriberErrorCatch());
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * One byte array per UTF-16 char, e.g. "王小明A" gives four; an IOException on any char aborts
     * the list.
     */
    private ArrayList<byte[]> generateCallerName(String text) throws IOException {
        char[] chars = text.toCharArray();
        ArrayList<byte[]> bytes = new ArrayList<>();
        for (char aChar : chars) {
            bytes.add(MatrixUtil.unicode2Bytes(context, aChar));
        }
        return bytes;
    }
}
