/*
 * Wraps a Bluetooth LE write as an RxJava Observable. Each sendMsg call builds a
 * BleOrderQueue.BleCmd, queues it, and maps the queue's callbacks onto the subscriber: replies
 * become onNext, failures onError, and removal from the queue onCompleted. The overloads all
 * funnel into the seven-argument sendMsg, filling in a null descriptor, the content's bytes as the
 * buffer, and OtherContant.default_timeout or Integer.MAX_VALUE. A timeout of Integer.MAX_VALUE
 * marks a write-only command that finishes once the write is done; any other timeout keeps the
 * Observable open for reply notifications. Results are delivered on the Android main thread.
 */
package com.f4c.base.framework.bluetooth;

import android.util.Log;

import com.f4c.base.framework.constant.OtherContant;

import dolphin.tools.util.LogUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BleApi {

    /**
     * Source of BleCmd ids. Each subscription takes the current value and increments it, and
     * BleOrderQueue compares these ids when it removes a command.
     */
    static int s_auto_cmdid = 0;

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final UUID descriptorUUID, final String content, final byte[] buffer, final int timeout) {
        // Checked when sendMsg is called, not at subscription. An offline device yields an
        // immediate error, and nothing is queued.
        if (!BleManager.instance(null).isConnected())
            return Observable.error(new Throwable("Device is offline"));
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                final BleOrderQueue.BleCmd cmd = new BleOrderQueue.BleCmd();
                // The command is built and queued once per subscription, so subscribing twice
                // sends the data twice.
                cmd.id = s_auto_cmdid++;
                cmd.content = content;
                cmd.buffer = buffer;
                cmd.serverUUID = serverUuid;
                cmd.charWriteUUID = characteristicUuid;
                cmd.charReadUUID = characteristicUuidRead;
                cmd.descriptorUUID = descriptorUUID;
                cmd.callback = new BleOrderQueue.CallBack() {
                    @Override
                    public void onWriteData() {
                        // Integer.MAX_VALUE means no reply is expected. The subscriber gets a
                        // single null item and completes, and deleteBleCmd frees the queue for the
                        // next command. For any other timeout, the write alone does nothing here
                        // and the command stays current while replies are awaited.
                        if (timeout == Integer.MAX_VALUE) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            BleOrderQueue.deleteBleCmd(cmd);
                        }
                    }

                    @Override
                    public void onReadData(byte[] value) {
                        // Each notification on the read characteristic becomes one item, so
                        // several items may arrive before completion.
                        subscriber.onNext(value);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Failure is logged and passed on to the subscriber as an error.
                        LogUtil.i("Send command to device failed : " + cmd.content);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onComplate() {
                        // Reached when BleOrderQueue's deleteCurrent or deleteBleCmd removes this
                        // command.
                        subscriber.onCompleted();
                    }
                };
                BleOrderQueue.addBleCmd(cmd);
            }
        }).timeout(timeout, TimeUnit.MILLISECONDS, Observable.error(new RuntimeException("指令超时"))).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any error, including the timeout substitute, is forwarded to onFailed of
                // whichever command BleOrderQueue currently holds. The timeout applies to the
                // first item and again between items, so replies arriving within timeout ms of
                // each other keep the stream alive.
                LogUtil.e("Send error : " + throwable.toString() + " and clear cmd queue");
                BleOrderQueue.getCurrent().callback.onFailed(throwable);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<byte[]> sendMsg(UUID serverUuid, UUID characteristicUuid, UUID characteristicUuidRead, String content, byte[] buffer, int timout) {
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, null, content, buffer, timout);
    }

    public static Observable<byte[]> sendMsg(UUID serverUuid, UUID characteristicUuid, UUID characteristicUuidRead, String content, int timout) {
        // Uses the string's bytes, in the platform default charset, as the payload.
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, null, content, content.getBytes(), timout);
    }

    public static Observable<byte[]> sendMsg(UUID serverUuid, UUID characteristicUuid, UUID characteristicUuidRead, String content, byte[] buffer) {
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, null, content, buffer, OtherContant.default_timeout.intValue());
    }

    public static Observable<byte[]> sendMsg(UUID serverUuid, UUID characteristicUuid, UUID characteristicUuidRead, String content) {
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, null, content, content.getBytes(), OtherContant.default_timeout.intValue());
    }

    public static Observable<byte[]> sendMsg(UUID serverUuid, UUID characteristicUuid, UUID characteristicUuidRead, byte[] content) {
        Log.i("cmdnewbyte2"," sendMsgcontent =" + content.toString());
        // Write-only. The bytes are also turned into a String for the command's content, which the
        // queue uses only in log output.
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, null, new String(content), content, Integer.MAX_VALUE);
    }

    public static Observable<byte[]> sendDescriptorUuid(UUID serverUuid, UUID characteristicUuid, UUID characteristicUuidRead, UUID descriptorUuid, String content, byte[] buffer) {
        // Descriptor commands are write-only too; they finish as soon as the descriptor write
        // succeeds.
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, descriptorUuid, content, buffer, Integer.MAX_VALUE);
    }
}
