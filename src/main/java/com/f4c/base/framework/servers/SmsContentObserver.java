/*
 * Watches the SMS content provider and, when the SMS setting allows it and Bluetooth is connected,
 * forwards the newest message to a BleServer device. onChange reads the most recent row and drops
 * it if its date matches the last one handled. It then turns the sender into a short display
 * string, using getDisplayName to look up contacts, and posts a Message to a Handler bound to this
 * object. handleMessage then either sends a single pushMsg, or, for the caller case, streams
 * per-character byte arrays built by generateCallerName. The fields flag, mReceivedMsgDate and
 * callerName carry state between these calls.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;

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

public class SmsContentObserver extends ContentObserver implements Handler.Callback {
    private final Context mContext;
    private final Handler mHandler;
    private Cursor cursor = null;
    /**
     * Set true the first time a message is posted while Bluetooth is connected, and never reset
     * here; handleMessage sends nothing while it is false.
     */
    private boolean flag = false;
    private final int CASE_NUMBER = 0;
    private final int CASE_CALLER = 1;
    /**
     * Holds the byte arrays of a caller name still being sent; while it is non-empty,
     * handleMessage ignores new caller names.
     */
    private Vector<byte[]> callerName = new Vector<>();
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * Date of the last row handled, 0 until the first one; checkSameItem compares against it.
     */
    private long mReceivedMsgDate = 0;

    public SmsContentObserver(Context context, Handler handler) {
        // The passed handler only delivers onChange callbacks; forwarding goes through mHandler,
        // which is created below.
        super(handler);
        mContext = context;
        // Bound to the Looper of the thread running the constructor, with this object as its
        // callback.
        mHandler = new Handler(this);
    }

    /**
     * Compares only the date column, so two different messages with the same timestamp count as
     * one.
     */
    private boolean  checkSameItem(long msgdate){
        if(mReceivedMsgDate == msgdate){
            return true;
        }
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            OtherServer server = new OtherServer(mContext);
            Other other = null;
            try {
                // A missing setting or the value "0" stops here. An SQLException is only printed,
                // which leaves other null and lets forwarding go on.
                other = server.getOther(null, Other.Type.sms);
                if (other == null) {
                    return;
                }
                if (other.getValue().equals("0")) {
                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The selection _id > -1 matches every row, so the whole table is sorted and only its
            // first row is read.
            cursor = mContext.getContentResolver().
                    query(Uri.parse("content://sms/"),
                            new String[]{"*"},
                            "_id>?",
                            new String[]{"-1"}, "date desc");
            // 按时间降序排列是为了然后只读取第一条短信内容,也就是当前最新短信
            String content = "";
            String incomingNumber = "";
            // On a fresh cursor, moveToNext lands on the first row; a null cursor or an empty
            // table forwards nothing.
            if ((cursor != null) && (cursor.moveToNext())) {// 游标移动成功
                content = cursor.getString(cursor.getColumnIndex("body"));// 取出短信内容
                String _id = cursor.getString(cursor.getColumnIndex("_id"));
                incomingNumber = cursor.getString(cursor.getColumnIndex("address"));
                long msdate = cursor.getLong(cursor.getColumnIndex("date"));//接受短信时间
                // A repeated change for the same newest message, e.g. a stored date of 1000 seen
                // again, returns here without sending; the finally block still closes the cursor.
                if(checkSameItem(msdate)){
                    return;
                }
                mReceivedMsgDate = msdate;
                Log.i("11", "拦截到短信：body=" + content + ";"
                        + "_id="
                        + _id
                        + ";" + "address="
                        + incomingNumber);
                // Without Bluetooth on and BleManager connected, nothing is queued, yet the date
                // above is already stored, so this message is never forwarded later.
                if (BleUtil.checkBleEnable(mContext) &&
                        BleManager.instance(mContext).isConnected()) {
                    flag = true;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = CASE_NUMBER;
                    String sendStr = incomingNumber;
                    LogUtil.i("来电 incomingNumber = " + incomingNumber);
                    if (!StringUtil.isBlank(incomingNumber)) {
                        // Without a matching contact, or with a blank name, sendStr stays the raw
                        // number.
                        String name = getDisplayName(incomingNumber);
                        LogUtil.i("来电 name = " + name);
                        if (!StringUtil.isBlank(name)) {
                            name = name.replace(" ", "");
                            // Names with a CJK ideograph in U+4E00–U+9FA5 keep only ideographs,
                            // digits and ASCII letters, and are cut to 4 characters; e.g. "张 三-Li"
                            // becomes "张三Li", which is already 4.
                            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
                            Matcher matcher = pattern.matcher(name);
                            if (matcher.find()) {
                                name = name.replaceAll("[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
                                if (!StringUtil.isBlank(name)) {
                                    if(name.length() > 4)
                                        name = StringUtil.subString(name, 0, 4);
                                    msg.arg1 = CASE_NUMBER;
                                    sendStr = name;
                                }
                            } else {
                                // Other names keep only ASCII letters and digits, up to 18, e.g.
                                // "Ann-Marie O'Neil" becomes "AnnMarieONeil"; a name with none of
                                // these leaves the number.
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
                    mHandler.removeMessages(msg.arg1);
                    // The body follows the sender after a colon, e.g. sender "Ann" and body "hi"
                    // give "Ann:hi".
                    msg.obj = sendStr + ":" + content;
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(); // 打印堆栈信息
        } finally {//释放资源
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Returns the display name of the first contact whose number matches mAddress through
     * PhoneLookup, or null when none matches; the cursor is closed before returning.
     */
    private String getDisplayName(String mAddress) {
        String contactName = null;
        Cursor myCursor = mContext.getContentResolver().query(
                Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        mAddress),
                new String[]{
                        ContactsContract.PhoneLookup.DISPLAY_NAME
                }, null, null, null);
        if (myCursor.moveToFirst()) {
            int index = myCursor
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contactName = myCursor.getString(index);
        }
        myCursor.close();
        myCursor = null;
        return contactName;
    }

    /**
     * Runs on mHandler's thread. A blank text and CASE_NUMBER both send pushMsg("1","0","0","1").
     * Returning false also calls the plain Handler's own handleMessage, which does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String sendStr = (String) msg.obj;
        BleServer server = BleServer.getBleInstance(mContext);
        if (flag && StringUtil.isBlank(sendStr)) {
            server.pushMsg("1", "0", "0", "1")
                    .subscribe(new SubscriberErrorCatch());
        } else if (flag) {
            switch (msg.arg1) {
                case CASE_NUMBER:
                    server.pushMsg("1", "0", "0", "1")
                            .subscribe(new SubscriberErrorCatch());
                    break;
                case CASE_CALLER:
                    // A caller name arriving while an earlier one is still in callerName is
                    // dropped, not queued.
                    if (callerName.size() == 0) {
                        try {
                            LogUtil.i("来电提醒 名称 = " + sendStr);
                            // If this throws, callerName stays empty and the chain below sends
                            // only the final pushMsg.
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
                                    // For each character's bytes, pushMsgRequest("") is sent, and
                                    // pushByte follows once it emits; concatMap finishes each
                                    // character before starting the next, and toList waits for all
                                    // of them.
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
                                    // Runs once after every chunk is sent; with an empty
                                    // callerName, toList emits an empty list, so this still runs.
                                    @Override
                                    public Observable<?> call(Object o) {
                                        LogUtil.i("TelephonyServer callerName.clear()");
                                        return server.pushMsg("1", "", "0", "1");
                                    }
                                }).doOnNext(new Action1<Object>() {
                            // Clearing on success or on error lets the next caller name through.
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
     * Builds one byte array per UTF-16 char with MatrixUtil.unicode2Bytes, e.g. "张三" gives two; an
     * IOException on any char aborts the whole list.
     */
    private ArrayList<byte[]> generateCallerName(String text) throws IOException {
        char[] chars = text.toCharArray();
        ArrayList<byte[]> bytes = new ArrayList<>();
        for (char aChar : chars) {
            bytes.add(MatrixUtil.unicode2Bytes(mContext, aChar));
        }
        return bytes;
    }
}
