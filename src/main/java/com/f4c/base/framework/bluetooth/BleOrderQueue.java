/*
 * Runs Bluetooth LE commands one at a time. addBleCmd appends to a shared static list and posts
 * message 1000, and handleMessage starts the head command only when no command is current. A
 * characteristic command is split into 20-byte packets written in order, and a descriptor command
 * is a single descriptor write; either reports onWriteData or onFailed to the command's CallBack.
 * Notifications on the queue's GATT callback either build up an NT+ notify message, broadcast once
 * a CRLF arrives, or go to the current command as onReadData. The current command is cleared, and
 * the next one started, by deleteCurrent or deleteBleCmd.
 */
package com.f4c.base.framework.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleCharactCallback;
import com.litesuits.bluetooth.conn.BleDescriptorCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class BleOrderQueue implements Handler.Callback {
    /**
     * Shared by all instances and guarded by its own monitor. The head is the command being sent
     * or about to be sent.
     */
    private static ArrayList<BleCmd> cmdQueue = new ArrayList<BleCmd>();
    /**
     * Non-null while a command is in flight; handleMessage starts no other command until a delete
     * method or clearBleCmd resets it.
     */
    static BleCmd currentCmd = null;
    /**
     * Handler of the most recently constructed queue. addBleCmd and the delete methods post to it,
     * so a queue must be constructed before any command is added.
     */
    static Handler handler = null;
    Context context;
    LiteBluetooth liteBluetooth = null;
    BluetoothGattCallback bluetoothGattCallback = null;
    /**
     * Collects the text of a notify message across notifications until a CRLF completes it.
     */
    static String notifyMessage = "";

    public BleOrderQueue(Context context, LiteBluetooth liteBluetooth) {
        this.context = context;
        this.liteBluetooth = liteBluetooth;
        handler = new Handler(this);
        bluetoothGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // On disconnect, the head command fails if one is in flight; with BleApi's
                // callbacks this becomes onError. The command stays in the list and stays current.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    synchronized (cmdQueue) {
                        if (currentCmd != null) {
                            currentCmd = cmdQueue.get(0);
                            currentCmd.callback.onFailed(new Throwable("Bluetooth Disconnected"));
                        }
                    }
                    gatt.close();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                byte[] bytes = characteristic.getValue();
                if (bytes != null && bytes.length > 0)
                    LogUtil.i("ble receive:" + StringUtil.bytesToHexString(bytes));
                // The value is also read as a string from offset 0 to detect notify messages. A
                // reply is delivered only while no partial notify message is pending.
                String strTemp = characteristic.getStringValue(0);
                // For example, NT+X without a CRLF is kept in notifyMessage and returns false, and
                // the length check stops it from being passed on as a reply. A following 1 plus
                // CRLF is appended, giving NT+X1 plus CRLF, which is then broadcast.
                if (isNotifyMessage(strTemp))
                    boradCastNotifyMessage();
                else if (notifyMessage.length() == 0) {
                    synchronized (cmdQueue) {
                        LogUtil.i("characteristic.getUuid() = " + characteristic.getUuid().toString());
                        // Only notifications on the current command's read characteristic count as
                        // its replies; others are dropped.
                        if (currentCmd != null && characteristic.getUuid().equals(currentCmd.charReadUUID)) {
                            currentCmd = cmdQueue.get(0);
                            currentCmd.callback.onReadData(bytes);
                        } else {
                            LogUtil.i("onCharacteristicChanged : error !");
                        }
                    }
                }
            }
        };
        this.liteBluetooth.addGattCallback(bluetoothGattCallback);
    }

    /**
     * Broadcasts the completed text with action broadcast_notify_message and empties the buffer
     * for the next message. It always returns true.
     */
    private boolean boradCastNotifyMessage() {
        LogUtil.i("boradCastNotifyMessage" + notifyMessage);
        Intent intent = new Intent("broadcast_notify_message");
        intent.putExtra("broadcast_notify_message_data", notifyMessage);
        context.sendBroadcast(intent);
        notifyMessage = "";
        return true;
    }

    /**
     * Appends str when either str or the pending text contains NT+ or nt+, and returns true only
     * once the accumulated text contains a CRLF. Text unrelated to a notify message leaves the
     * buffer untouched and returns false.
     */
    private boolean isNotifyMessage(String str) {
        boolean isNotifyMessage = false;
        if (str.contains("NT+") || notifyMessage.contains("NT+") || str.contains("nt+") || notifyMessage.contains("nt+")) {
            notifyMessage += str;
            LogUtil.i("isNotifyMessage notifyMessage = " + notifyMessage);
        } else {
            return isNotifyMessage;
        }
        LogUtil.i("NotifyMessage = " + notifyMessage.replace("\r\n", "") + " str = " + str.replace("\r\n", ""));
        if (notifyMessage.contains("\r\n"))
            isNotifyMessage = true;
        return isNotifyMessage;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1000 is the only message acted on, and it means "start the next command". Posting it
        // while a command is current does nothing, because of the currentCmd check.
        if (msg.what == 1000) {
            synchronized (cmdQueue) {
                LogUtil.i("1 begin to wirte cmdQueue.size() =  " + cmdQueue.size());
                if (cmdQueue.size() > 0 && currentCmd == null) {
                    currentCmd = cmdQueue.get(0);
                    LogUtil.i("2 begin to wirte id = " + currentCmd.content.replace("\r\n", ""));
                    // Exceptions thrown while starting the send are only logged; no callback is
                    // invoked for them.
                    try {
                        if (currentCmd.descriptorUUID != null)
                            sendDescriptorValue(currentCmd);
                        else
                            sendCharacteristicBleCmd(currentCmd);
                    } catch (Exception e) {
                        LogUtil.i(e + "");
                    }
                }
            }
        }
        // Returning false lets the Handler go on to its own handleMessage.
        return false;
    }

    /**
     * The command starts at once if the queue is idle; otherwise it waits behind the current
     * command until a delete method posts 1000 again.
     */
    public static synchronized void addBleCmd(BleCmd cmd) {
        LogUtil.i("1 添加指令 id = " + cmd.content.replace("\r\n", ""));
        synchronized (cmdQueue) {
            cmdQueue.add(cmd);
        }
        LogUtil.i("2 添加指令 id = " + cmd.content.replace("\r\n", ""));
        handler.sendEmptyMessage(1000);
    }

    /**
     * onComplate runs before the removal. currentCmd is then cleared and 1000 posted, so the next
     * queued command starts.
     */
    public static synchronized void deleteCurrent() {
        if (currentCmd != null) {
            String log = currentCmd.content.replace("\r\n", "");
            LogUtil.i("1 delete id = " + log);
            synchronized (cmdQueue) {
                currentCmd.callback.onComplate();
                boolean delete_cmd = false;
                for (int i = 0; i < cmdQueue.size(); i++) {
                    Integer queuedId = cmdQueue.get(i).id;
                    // Ids are boxed Integers, so == alone fails for uncached values. For example,
                    // two separately boxed 200s differ by reference, but equals matches them.
                    if (queuedId == currentCmd.id || (queuedId != null && queuedId.equals(currentCmd.id))) {
                        delete_cmd = true;
                        break;
                    }
                }
                if (delete_cmd)
                    cmdQueue.remove(currentCmd);
                currentCmd = null;
                handler.sendEmptyMessage(1000);
            }
            LogUtil.i("2 delete id = " + log);
        }
    }

    /**
     * Same steps as deleteCurrent, but for a given command; BleApi passes it after a write-only
     * command's write. currentCmd is cleared even when cmd was not the current one.
     */
    public static synchronized void deleteBleCmd(BleCmd cmd) {
        LogUtil.i("删除指令 id =" + cmd.content.replace("\r\n", ""));
        synchronized (cmdQueue) {
            cmd.callback.onComplate();
            boolean delete_cmd = false;
            for (int i = 0; i < cmdQueue.size(); i++) {
                Integer queuedId = cmdQueue.get(i).id;
                if (queuedId == cmd.id || (queuedId != null && queuedId.equals(cmd.id))) {
                    delete_cmd = true;
                    break;
                }
            }
            if (delete_cmd)
                cmdQueue.remove(cmd);
            currentCmd = null;
            handler.sendEmptyMessage(1000);
        }
    }

    public static synchronized BleCmd getCurrent() {
        return currentCmd;
    }

    /**
     * Every queued command's onFailed runs before the list is emptied. No 1000 message is posted,
     * so nothing starts until the next addBleCmd.
     */
    public static synchronized void clearBleCmd() {
        LogUtil.i("清空指令列表");
        synchronized (cmdQueue) {
            for (BleCmd cmd : cmdQueue) {
                LogUtil.i("清空指令列表 :" + cmd.content);
                // Each pending command gets onFailed, which BleApi passes on to its subscriber
                // as an error.
                cmd.callback.onFailed(new Throwable(""));
            }
            cmdQueue.clear();
            currentCmd = null;

        }
    }

    /**
     * Writes the whole buffer in one descriptor write, addressed by the service, read
     * characteristic and descriptor UUIDs.
     */
    private void sendDescriptorValue(final BleCmd cmd) {
        BleCmd req = cmd;
        LiteBleConnector connector = liteBluetooth.newBleConnector();
        connector.withUUIDString(req.serverUUID.toString(), req.charReadUUID.toString(), req.descriptorUUID.toString());
        connector.writeDescriptor(req.buffer, new BleDescriptorCallback() {
            @Override
            public void onSuccess(BluetoothGattDescriptor characteristic) {
                // The callback removed here is the one the connector registered for this write;
                // the queue's notification callback stays.
                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                cmd.callback.onWriteData();
            }

            @Override
            public void onFailure(BleException exception) {
                liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                cmd.callback.onFailed(new Throwable("write ble data error !"));
            }
        });
    }


    private void sendCharacteristicBleCmd(final BleCmd cmd) {
        final BleCmd req = cmd;
        // the buffer is written in packets of at most 20 bytes, one after another
        int packageNum = (req.buffer.length + 19) / 20;
        // concatMap subscribes to each packet's write only after the previous one completes, so
        // packets reach the device in order; writeDate issues each write on the main thread.
        Observable.range(0, packageNum).observeOn(Schedulers.io()).concatMap(new Func1<Integer, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Integer integer) {
                // For example, a 45-byte buffer gives (45+19)/20 = 3 packets: bytes 0 to 19, 20 to
                // 39, and 40 to 44.
                int start = integer * 20;
                int end = Math.min(start + 20, req.buffer.length);
                byte[] buffer = Arrays.copyOfRange(req.buffer, start, end);
                return writeDate(cmd, buffer);
            }
        }).reduce(new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                // reduce emits one value after the last packet, so onWriteData runs once per
                // command. A failed packet errors the stream and skips the remaining packets. An
                // empty buffer gives zero packets, and reduce without a seed then errors, which
                // reaches onFailed.
                return aBoolean & aBoolean2;
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                cmd.callback.onWriteData();

            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                cmd.callback.onFailed(throwable);
            }
        }).subscribe(new SubscriberErrorCatch());
    }


    /**
     * Writes one packet to the write characteristic once subscribed. On success it emits true and
     * completes; on failure it emits an error.
     */
    private Observable<Boolean> writeDate(final BleCmd cmd, final byte[] buffer) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                LiteBleConnector connector = liteBluetooth.newBleConnector();
                BleCharactCallback writeCallback = new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                        subscriber.onError(new Throwable("write ble data error !"));
                    }
                };
                connector.withUUIDString(cmd.serverUUID.toString(), cmd.charWriteUUID.toString(), null);
                connector.writeCharacteristic(buffer, writeCallback);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Events a queued command receives. onWriteData follows a full buffer or descriptor write, and
     * onReadData comes once per reply notification. onFailed follows a write error, a disconnect,
     * clearBleCmd or a BleApi error, and onComplate follows removal by a delete method.
     */
    public interface CallBack {
        void onWriteData();

        void onReadData(byte[] value);

        void onFailed(Throwable t);

        void onComplate();
    }

    public static class BleCmd implements Serializable {
        /**
         * Used by the queue only in log output.
         */
        String content;
        byte[] buffer;
        CallBack callback;
        UUID serverUUID;
        UUID charWriteUUID;
        UUID charReadUUID;
        /**
         * Non-null selects a single descriptor write instead of a packetized characteristic write.
         */
        UUID descriptorUUID;
        /**
         * The delete methods match it by value against list entries.
         */
        Integer id;
    }
}
