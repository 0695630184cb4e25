/*
 * Wraps BLE command exchanges in RxJava Observables built on BleApi.sendMsg, which writes to one
 * characteristic and listens for notification chunks on another. The text variants decode each
 * chunk, accumulate the text in a buffer, and emit once a CRLF-terminated reply whose prefix
 * matches the command. requestData feeds chunks into a MonitorData, first as a text header and
 * then as raw payload, until it is full. sendTextMessage, sendHeartTextMessage and requestData
 * call BleOrderQueue.deleteCurrent on both result and error. analysisBroadcastData splits an
 * advertisement record into length-type-value chunks and builds a BroadcastInfo from its mode,
 * name and address fields.
 */
package com.f4c.base.framework.models.bluetooth;

import android.util.Log;

import com.f4c.base.framework.bluetooth.BleApi;
import com.f4c.base.framework.bluetooth.BleOrderQueue;
import com.f4c.base.framework.constant.Producter;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class BleTools {

    /**
     * Passes the command text and a byte-array parameter to BleApi.sendMsg unchanged; the encoding
     * on the wire is decided there.
     */
    public static Observable<byte[]> sendMessage(final UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                 String message, byte[] params) {
        return BleApi.sendMsg(mServiceUuid, mWriteUuid, mNotifyUuid, message, params);
    }

    public static Observable<byte[]> sendMessage(final UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                 String message, int params) {
        return BleApi.sendMsg(mServiceUuid, mWriteUuid, mNotifyUuid, message, params);
    }

    public static Observable<byte[]> sendMessage(final UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                 String message) {
        return BleApi.sendMsg(mServiceUuid, mWriteUuid, mNotifyUuid, message);
    }

    /**
     * The log line decodes the raw command bytes with the platform default charset, so non-text
     * payloads print as garbage but are sent unchanged.
     */
    public static Observable<byte[]> sendMessage(final UUID mServiceUuid, UUID cmdancs, UUID notancs, byte[] cmdancs1) {
        Log.i("f4c", "cmdancs = " + new String(cmdancs1));
        return BleApi.sendMsg(mServiceUuid, cmdancs, notancs, cmdancs1);
    }

    public static Observable<String> sendTextMessage(final UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                     String cmd) {
        // Passes 10000 as the timeout argument of the five-argument overload.
        return sendTextMessage(mServiceUuid, mWriteUuid, mNotifyUuid, cmd, 10000);
    }

    public static Observable<String> sendTextMessage(final UUID mServiceUuid, UUID cmdancsdata, UUID notancsdata, byte[] cmd) {
        Log.i("f4c", "bytes = " + new String(cmd));
        // Passes 10000 as the timeout argument of the byte-array overload, which waits for stream
        // completion instead of a matching reply.
        return sendTextMessage(mServiceUuid, cmdancsdata, notancsdata, cmd, 10000);
    }

    /**
     * Emits one String: the buffered reply text, including its CRLF, once a complete line answers
     * this command. If the BLE stream completes first, whatever is buffered is emitted, possibly
     * an empty string.
     */
    public static Observable<String> sendTextMessage(final UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                     String cmd, int timeout) {
        Log.i("wxf_music","bletools sendTextMessage cmd ="+cmd);
        return Observable.create(new Observable.OnSubscribe<String>() {

            // Created once per returned Observable, so every subscription of that Observable
            // appends to the same buffer. It holds reply text across notification chunks until a
            // full line arrives.
            StringBuilder sb = new StringBuilder();

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                BleTools.sendMessage(mServiceUuid, mWriteUuid, mNotifyUuid, cmd)
                        .map(new Func1<byte[], String>() {
                            @Override
                            public String call(byte[] bytes) {
                                // Drops each "ff" substring from the hex text, which removes 0xFF
                                // padding bytes when the hex is lowercase. The rest is converted
                                // back to bytes and decoded with the default charset.
                                String s = StringUtil.bytesToHexString(bytes).replace("ff", "");
                                s = new String(StringUtil.hexString2Bytes(s));
                                return s;
                            }
                        })
                        .doOnNext(new Action1<String>() {
                            @Override
                            public void call(String string) {
                                sb.append(string);
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                // A chunk that does not complete a line stops here. Its text is
                                // already in sb, so a reply split across several notifications is
                                // joined before matching.
                                return sb.toString().contains("\r\n");
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                // Compares the reply part before ':' with the command part before
                                // '=', ignoring case. Example: cmd "AT+VOL=5\r\n" gives "AT+VOL",
                                // and reply "at+vol:OK\r\n" gives "at+vol", so it matches. A reply
                                // with no ':' is compared whole.
                                String ret = sb.toString().replace("\r\n", "").split(":")[0];
                                String send = cmd.replace("\r\n", "").split("=")[0];
                                if (ret.equalsIgnoreCase(send)) {
                                    return true;
                                } else {
                                    // Clearing the buffer on a mismatch drops the unrelated line,
                                    // so the next reply is matched on its own text, not appended
                                    // to stale text.
                                    sb.setLength(0);
                                    return false;
                                }
                            }
                        }).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The emitted value is the whole buffer, not the last chunk, so callers
                        // receive the complete line with its trailing CRLF.
                        subscriber.onNext(sb.toString());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // The first matching line is treated as the end of the exchange: it emits
                        // the buffer and completes the outer subscriber without waiting for the
                        // BLE stream to finish.
                        onCompleted();
                    }
                });
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Removing the current queue entry on error as well as on success keeps the queue
                // from holding a failed command.
                LogUtil.i("receiver onError : " + throwable);
                BleOrderQueue.deleteCurrent();
            }
        }).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.i("receiver ok : doOnNext " + s.replace("\r\n", ""));
                BleOrderQueue.deleteCurrent();
            }
        });
    }

    /**
     * Same reply matching as sendTextMessage, but timeout is passed as the int params argument of
     * sendMessage, so it goes to BleApi.sendMsg with the command.
     */
    public static Observable<String> sendHeartTextMessage(final UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                     String cmd, int timeout) {
        Log.i("wxf_music","bletools sendTextMessage cmd ="+cmd);
        return Observable.create(new Observable.OnSubscribe<String>() {

            // One buffer per returned Observable, shared by its subscriptions, exactly as in
            // sendTextMessage.
            StringBuilder sb = new StringBuilder();

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                BleTools.sendMessage(mServiceUuid, mWriteUuid, mNotifyUuid, cmd, timeout)
                        .map(new Func1<byte[], String>() {
                            @Override
                            public String call(byte[] bytes) {
                                String s = StringUtil.bytesToHexString(bytes).replace("ff", "");
                                s = new String(StringUtil.hexString2Bytes(s));
                                return s;
                            }
                        })
                        .doOnNext(new Action1<String>() {
                            @Override
                            public void call(String string) {
                                sb.append(string);
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return sb.toString().contains("\r\n");
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                // Same prefix rule as sendTextMessage: the text before ':' in the
                                // reply must equal the text before '=' in cmd, ignoring case;
                                // otherwise the buffer is cleared.
                                String ret = sb.toString().replace("\r\n", "").split(":")[0];
                                String send = cmd.replace("\r\n", "").split("=")[0];
                                if (ret.equalsIgnoreCase(send)) {
                                    return true;
                                } else {
                                    sb.setLength(0);
                                    return false;
                                }
                            }
                        }).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onNext(sb.toString());
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        onCompleted();
                    }
                });
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.i("receiver onError : " + throwable);
                BleOrderQueue.deleteCurrent();
            }
        }).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.i("receiver ok : doOnNext " + s.replace("\r\n", ""));
                BleOrderQueue.deleteCurrent();
            }
        });
    }

    /**
     * Ignores reply content: chunks are only logged, and an empty string is emitted only when the
     * underlying BLE stream completes. The timeout argument is not passed on.
     */
    public static Observable<String> sendTextMessage(final UUID mServiceUuid, UUID cmdancsdata, UUID notancsdat, byte[] cmd, int timeout) {
        Log.i("wxf_music", "bletools sendTextMessage cmdancs =" + cmd);
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                BleTools.sendMessage(mServiceUuid, cmdancsdata, notancsdat, cmd)
                        .doOnNext(new Action1<byte[]>() {
                            @Override
                            public void call(byte[] bytes) {
                                Log.i("onNext", "call: ---------------");
                            }
                        })
                        .subscribe(new Subscriber<byte[]>() {
                            @Override
                            public void onCompleted() {
                                Log.i("onCompleted", "onCompleted: ");
                                // The empty string is the success signal. If the stream never
                                // completes, nothing is emitted and the queue entry is removed
                                // only on error.
                                subscriber.onNext("");
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i("onError", "onError: ");
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(byte[] bytes) {
                                Log.i("bytes", "onNext: --");
                            }
                        });
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.i("receiver onError : " + throwable);
                BleOrderQueue.deleteCurrent();
            }
        }).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.i("receiver ok : doOnNext " + s.replace("\r\n", "") + "===" + s);
                BleOrderQueue.deleteCurrent();
            }
        });
    }

    /**
     * Parsed state of a data header of the form "prefix:type,len,receiveLen,num,total,crc,en". The
     * original field accumulates the raw header text plus an ":end" marker once its CRLF is seen.
     */
    public static class Header {

        public String original = "";
        public int type;
        public int len;
        public int receiveLen;
        public int num;
        public int total;
        public String crc;
        public String en;
        public int blocklen;
    }

    /**
     * Collects one requestData response in two phases: header text first, then payload bytes
     * appended to data. time_dev is not set here.
     */
    public static class MonitorData {

        public Header header = new Header();
        public List<Byte> data = new LinkedList<>();
        public long time_dev;

        public void addData(byte[] bytes) {
            // Until the header has its end marker, every chunk is treated as header text, even if
            // the header spans several notifications.
            if (!header.original.contains("end")) {
                String end = "";
                // A chunk ending in CR LF closes the header. The two bytes are cut off and ":end"
                // is appended instead. This branch expects chunks of at least two bytes.
                if (bytes[bytes.length - 1] == 0x0A && bytes[bytes.length - 2] == 0x0D) {
                    end = ":end";
                    try {
                        byte[] temp = new byte[bytes.length - 2];
                        System.arraycopy(bytes, 0, temp, 0, bytes.length - 2);
                        bytes = new byte[temp.length];
                        System.arraycopy(temp, 0, bytes, 0, temp.length);
                    } catch (Exception e) {

                    }
                }
                // Example: chunk "DATA:1,200,180,1,4,ab12,0" followed by CR LF leaves original as
                // "DATA:1,200,180,1,4,ab12,0:end", which paserDataHeader then parses.
                header.original += new String(bytes) + end;
                paserDataHeader(header);
            } else {
                // After the header, a payload chunk that begins with three 0xFF bytes is discarded
                // entirely, not stored.
                if (bytes.length >= 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFF && bytes[2] == (byte) 0xFF) {
                    return;
                }
                for (byte b : bytes) {
                    data.add(b);
                }
            }
        }

        public boolean isFull() {
            // Full once the header is complete and either len is 0 or the payload count has
            // reached receiveLen. Example: receiveLen 180 is full at 180 bytes even when len is
            // 200. With len 0 it is full as soon as the header ends.
            return (header.len == 0 || data.size() >= header.receiveLen) && header.original.contains("end");
        }

        public long getProgress() {
            // Percentage of num over total, rounded. Example: num 1, total 4 gives 25. A total of
            // 0, including a header not yet parsed, reports 100.
            return header.total == 0 ? 100 : Math.round(100.0 * header.num / header.total);
        }
    }

    /**
     * Parses only once original contains "end". Fields come from the text between the first and
     * second ':'. If there are not exactly seven comma fields, original is reset to "" so header
     * collection starts over. Example: "abc:end" yields one field and is reset. Non-numeric
     * numeric fields make Integer.valueOf throw NumberFormatException.
     */
    private static void paserDataHeader(Header header) {
        LogUtil.i("original = " + header.original);
        if (header.original.contains("end")) {
            String[] params = header.original.split(":")[1].split(",");
            if (params.length != 7) {
                header.original = "";
                return;
            }
            header.type = Integer.valueOf(params[0]);
            header.len = Integer.valueOf(params[1]);
            header.receiveLen = Integer.valueOf(params[2]);
            header.num = Integer.valueOf(params[3]);
            header.total = Integer.valueOf(params[4]);
            header.crc = params[5];
            header.en = params[6];
        }
    }

    /**
     * Emits one MonitorData when isFull first holds, then completes. The same MonitorData instance
     * is shared by every subscription of the returned Observable. If the BLE stream completes
     * before it is full, the partial data is emitted instead.
     */
    public static Observable<MonitorData> requestData(UUID mServiceUuid, UUID mWriteUuid, UUID mNotifyUuid,
                                                      final String common_requestData) {
        return Observable.create(new Observable.OnSubscribe<MonitorData>() {

            MonitorData monitorData = new MonitorData();

            @Override
            public void call(final Subscriber<? super MonitorData> subscriber) {
                BleTools.sendMessage(mServiceUuid, mWriteUuid, mNotifyUuid, common_requestData)
                        .doOnNext(new Action1<byte[]>() {
                            @Override
                            public void call(byte[] bytes) {
                                // Every chunk reaches addData before the isFull check, so header
                                // and payload are accumulated even for chunks that are filtered
                                // out.
                                monitorData.addData(bytes);
                            }
                        })
                        .filter(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                return monitorData.isFull();
                            }
                        })
                        .map(new Func1<byte[], MonitorData>() {
                            @Override
                            public MonitorData call(byte[] bytes) {
                                return monitorData;
                            }
                        })
                        .subscribe(new Subscriber<MonitorData>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onNext(monitorData);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(MonitorData monitorData) {
                                onCompleted();
                            }
                        });
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The failure is logged with the command's CRLF stripped, then the current queue
                // entry is removed, as on success.
                LogUtil.i(common_requestData.replace("\r\n", "") + " failed , error = " + throwable);
                BleOrderQueue.deleteCurrent();
            }
        }).doOnNext(new Action1<MonitorData>() {
            @Override
            public void call(MonitorData monitorData) {
                BleOrderQueue.deleteCurrent();
            }
        });
    }


    /**
     * AD type bytes matched against the type byte of each advertisement chunk. Here 0x0A carries
     * the mode flag, and 0x03 and 0xFF carry the address.
     */
    public final static byte BLE_GAP_AD_TYPE_OTA_ADDRESS = 0x03;//OTA地址
    public final static byte BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA = (byte) 0xFF;//制造商
    public final static byte BLE_GAP_AD_TYPE_COMPLETE_LOCAL_NAME = 0x09;
    public final static byte BLE_GAP_AD_TYPE_TX_POWER_LEVEL = 0x0A;//模式
    public final static String MODE_IS_UPDATA = "modeisupdata";

    //解析蓝牙广播信息
    public static BroadcastInfo analysisBroadcastData(byte[] scanRecord) {
        // Each chunk is copied with its length byte, so chunk[0] is the length, chunk[1] the AD
        // type and the rest the data. Example: record 02 01 06 05 09 41 42 43 44 00 yields
        // [02,01,06] and [05,09,'A','B','C','D'], and parsing stops at the 00.
        int index = 0, length;
        List<byte[]> bytes = new ArrayList<>();
        // The length byte counts the type byte plus data. Zero ends the significant part of the
        // record, and negative values or values above 31 stop parsing as a guard.
        while (index < scanRecord.length && !(scanRecord[index] <= 0 || scanRecord[index] > 31)/*保护*/) {
            length = scanRecord[index++];
            // A chunk that would run past the end of the record ends parsing; chunks already
            // collected are kept.
            if (index + length > scanRecord.length) {
                break;
            }
            byte[] dataChips = new byte[length + 1];
            for (int i = 0; i < length + 1; i++) {
                dataChips[i] = scanRecord[index + i - 1];
            }
            bytes.add(dataChips);
            index += length;
        }


        // -1 means no 0x0A chunk was found. The name and address defaults are the four-letter text
        // "null", not Java null.
        int mode = -1;
        String address = "null";
        String name = "null";
        for (byte[] analysisData : bytes) {
            switch (analysisData[1]) {

                case BLE_GAP_AD_TYPE_TX_POWER_LEVEL:
                    byte[] data_mode = new byte[analysisData.length - 2];
                    for (int i = 2; i < analysisData.length; i++) {
                        data_mode[i - 2] = analysisData[i];
                    }
                    if (data_mode.length == 0) {
                        break;
                    }
                    // The mode is 1 when the two-digit hex of the first data byte contains a '1',
                    // e.g. 0x01, 0x10 or 0x21. Otherwise it is 0, e.g. 0x00 or 0x02. A later 0x0A
                    // chunk overwrites an earlier one.
                    if (String.format("%02X", data_mode[0]).contains("1")) {
                        mode = 1;
                    } else
                        mode = 0;
                    LogUtil.d("mode :" + mode);
                    break;
            }
        }

        //挑出名字
        for (byte[] analysisData : bytes) {
            switch (analysisData[1]) {
                case BLE_GAP_AD_TYPE_COMPLETE_LOCAL_NAME:// 0x09

                    byte[] data_name = new byte[analysisData.length - 2];
                    for (int i = 2; i < analysisData.length; i++) {//前两个字节是长度和名字标识
                        data_name[i - 2] = analysisData[i];
                    }
                    if (data_name != null && data_name.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder(data_name.length);
                        LogUtil.d("length = " + data_name.length);
                        for (byte byteChar : data_name) {
                            // Each byte becomes one char with no charset decoding, so only ASCII
                            // names come out as written.
                            stringBuilder.append((char) byteChar);
                        }

                        name = stringBuilder.toString();
                        LogUtil.d("名字" + name);
                    }
                    break;
            }
        }

        boolean is103Series = false;
        if (name != null) {
            // The name decides the address layout below. A record without a name chunk checks the
            // text "null".
            is103Series = Producter.isB10Set(name);
        }
        LogUtil.e("is103Series = " + is103Series);

        //挑出地址
        for (byte[] analysisData : bytes) {
            LogUtil.e("analysisData[1] = " + analysisData[1]);
            switch (analysisData[1]) {
                case BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA:
                case BLE_GAP_AD_TYPE_OTA_ADDRESS:
                    LogUtil.d("BLE_GAP_AD_TYPE_OTA_ADDRESS BLE_GAP_AD_TYPE_MANUFACTURER_SPECIFIC_DATA analysisData.length= " + analysisData.length + ",mode = " + mode);
                    // Address chunks shorter than seven bytes are skipped, and so are all of them
                    // when no mode field was found. Since the last qualifying chunk wins, a later
                    // 0x03 or 0xFF chunk replaces an earlier address.
                    if (analysisData.length < 7 || mode == -1) {
                        break;
                    }
                    if (is103Series) {

                        // For B10 names the address starts after the length, type and two further
                        // bytes. Example: [09,FF,AA,BB,11,22,33,44,55,66] gives
                        // "11:22:33:44:55:66".
                        byte[] data_address = new byte[analysisData.length - 4];
                        for (int i = 4; i < analysisData.length; i++) {
                            data_address[i - 4] = analysisData[i];
                        }
                        StringBuilder stringBuilder = new StringBuilder(data_address.length);

                        for (int i = 0; i < data_address.length; i++) {
                            stringBuilder.append(String.format("%02X", data_address[i]));
                            if (i != data_address.length - 1) {
                                stringBuilder.append(":");
                            }
                        }

                        address = stringBuilder.toString();
                    } else if (mode == 0) {
                        // Mode 0 uses the same layout as the B10 case: data from byte 4, as
                        // colon-separated uppercase hex.
                        byte[] data_address = new byte[analysisData.length - 4];
                        for (int i = 4; i < analysisData.length; i++) {
                            data_address[i - 4] = analysisData[i];
                        }
                        StringBuilder stringBuilder = new StringBuilder(data_address.length);

                        for (int i = 0; i < data_address.length; i++) {
                            stringBuilder.append(String.format("%02X", data_address[i]));
                            if (i != data_address.length - 1) {
                                stringBuilder.append(":");
                            }
                        }
                        address = stringBuilder.toString();
                    } else {
                        // Mode 1 keeps the two bytes after the type, then swaps them in pairs.
                        // Example: data 11 22 33 44 55 66 gives "22:11:44:33:66:55". Bytes past
                        // the sixth are appended unswapped.
                        byte[] data_address = new byte[analysisData.length - 2];
                        for (int i = 2; i < analysisData.length; i++) {
                            data_address[i - 2] = analysisData[i];
                        }

                        // swap each byte pair of the first six bytes
                        for (int i = 0; i < 6 && i + 1 < data_address.length; i += 2) {
                            byte temp = data_address[i];
                            data_address[i] = data_address[i + 1];
                            data_address[i + 1] = temp;
                        }

                        StringBuilder stringBuilder = new StringBuilder(data_address.length);

                        for (int i = 0; i < data_address.length; i++) {
                            stringBuilder.append(String.format("%02X", data_address[i]));
                            if (i != data_address.length - 1) {
                                stringBuilder.append(":");
                            }
                        }
                        address = stringBuilder.toString();

                    }

                    LogUtil.d("地址 = " + address);
                    break;
            }
        }
        return new BroadcastInfo(address, name, mode);
    }

    /**
     * Splits at every '='. Example: "AT+X=1,2" gives ["AT+X", "1,2"].
     */
    public static String[] parseCmd(String cmd) {
        return cmd.split("=");
    }

    public static String[] parseCmdResponse(String cmd) {
        // Takes the text between the first and second ':' and splits it at commas. Example:
        // "AT+X:1,2,3\r\n" gives ["1","2","3\r\n"]. A string without ':' throws
        // ArrayIndexOutOfBoundsException.
        return cmd.split(":")[1].split(",");
    }
}
