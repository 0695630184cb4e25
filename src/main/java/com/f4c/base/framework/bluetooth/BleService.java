/*
 * Runs the app's Bluetooth LE link as a bound Android service on top of LiteBluetooth, exposing
 * scanning, connecting, notification setup and RSSI reads as RxJava 1 Observables. A connect call
 * scans (or resolves a MAC directly), picks a device, opens GATT through connectToDevice, and then
 * waits in connectObservable for service discovery before emitting the BluetoothDevice. A callback
 * registered in onCreate stays for the life of the service: it broadcasts connection state and,
 * after a failure, sends the auto-reconnect broadcast unless an OTA-style disconnect set
 * is_OTA_Disconnct. The fields scanCallback, connectCallback, connectFlag and is_OTA_Disconnct are
 * shared across calls, so a new scan or connect replaces the state of the previous one.
 */
package com.f4c.base.framework.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.BroadcastInfo;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.litesuits.bluetooth.LiteBleGattCallback;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleRssiCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;

import dolphin.tools.util.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Clients bind through LocalBinder, get this instance, and then subscribe to the returned
 * Observables; most methods use liteBluetooth, so they rely on onCreate having run.
 */
public class BleService extends Service {
    /**
     * Returned from every onBind, so all in-process clients share this one service instance.
     */
    private final IBinder mBinder = new LocalBinder();
    private final String TAG = BleService.class.getName();
    private Context context;


    /**
     * Created in onCreate and never replaced; the GATT object, scan state and connection state all
     * come from here.
     */
    LiteBluetooth liteBluetooth;


    /**
     * 处理发送队列的类
     */
    private BleOrderQueue orderQueue;


    /**
     * The scan currently running, or the last one started by scanNewDivice. Stopping a scan calls
     * onScanTimeout on it first so that the scan Observable's subscriber completes, then stops the
     * library scan.
     */
    PeriodScanCallback scanCallback;


    @Override
    public void onCreate() {


        context = this;
        // Both objects are built here rather than in field initialisers because they need the
        // service as a Context.
        this.liteBluetooth = new LiteBluetooth(context);
        this.orderQueue = new BleOrderQueue(context, liteBluetooth);
        LogUtil.i("liteBluetooth.addGattCallback 1111 ");

        // Permanent callback, never removed; per-call callbacks added later in connectObservable
        // and connectToDevice receive the same events alongside it.
        liteBluetooth.addGattCallback(new LiteBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                LogUtil.i("connect to name " + gatt.getDevice().getName() + " mac = " + gatt.getDevice().getAddress());

                // Receivers read the state from the extra broadcast_notify_connect_state_data; 3
                // is sent on success, while autoConnectStart sends
                // BluetoothGatt.STATE_DISCONNECTED.
                broadCastConnectionState("broadcast_notify_connect_state", 3);

            }


            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                LogUtil.i("onServicesDiscovered yes");


            }

            @Override
            public void onConnectFailure(BleException e) {
                LogUtil.e("连接断开  ！is_OTA_Disconnct = " + !is_OTA_Disconnct + ",AutoConnectState = " + AutoConnectState);
                // is_OTA_Disconnct suppresses the reconnect for one failure only: it is cleared in
                // the else branch, so the next failure is handled normally again.
                if (!is_OTA_Disconnct) {


                    if (AutoConnectState) {
                        autoConnectStart();
                    }

                } else is_OTA_Disconnct = false;

            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

                // Closing the GATT on every disconnect releases the client interface; a later
                // connect then starts from a new GATT object.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    LogUtil.i("gatt.close() onConnectionStateChange + " + newState);
                }
                LogUtil.i("onConnectionStateChange + " + newState);

            }


        });


    }


    /**
     * Sends a plain system broadcast with the state as an int extra; it only builds and sends the
     * Intent and keeps no state.
     */
    private void broadCastConnectionState(String action, int newstate) {
        Intent broadcast = new Intent(action);
        broadcast.putExtra("broadcast_notify_connect_state_data", newstate);
        context.sendBroadcast(broadcast);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Set only through setAutoConnect; disconnectConnection turns it off so a disconnect the user
     * asked for does not lead to a reconnect broadcast.
     */
    private boolean AutoConnectState = false;
    private String AutoConnectAddress = null;

    public void setAutoConnect(boolean auto, String bond_mac) {
        this.AutoConnectState = auto;
        this.AutoConnectAddress = bond_mac;
    }


    /**
     * Performs no connection itself; it only broadcasts the disconnected state, leaving any
     * reconnect to whichever receiver handles that broadcast.
     */
    private void autoConnectStart() {
        broadCastConnectionState("broadcast_notify_connect_state", BluetoothGatt.STATE_DISCONNECTED);
        LogUtil.e("自动重连接广播发出");

    }


    /**
     * Binder for in-process clients: getService hands back the running service so callers can
     * invoke its methods directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {

            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("onBind");
        return mBinder;
    }


    /**
     * Compares the string forms of each discovered service UUID with the argument. Returns false
     * when there is no GATT or services have not been discovered yet, since the list is then
     * empty.
     */
    public boolean checkUUID(UUID uuidServer) {
        boolean getService = false;
        if (this.liteBluetooth.getBluetoothGatt() != null) {
            for (BluetoothGattService mService : liteBluetooth.getBluetoothGatt().getServices()) {
                if (mService.getUuid().toString().equals(uuidServer.toString())) {
                    getService = true;
                }
            }

        }
        return getService;
    }


    public void enableBlueTooth(Activity activity) {
        liteBluetooth.enableBluetoothIfDisabled(activity, 1000);
    }


    /**
     * Returns null when no GATT exists, including after onConnectionStateChange has closed it on
     * disconnect.
     */
    public BluetoothDevice getConnectDevice() {
        if (liteBluetooth != null && liteBluetooth.getBluetoothGatt() != null) {
            return liteBluetooth.getBluetoothGatt().getDevice();
        }
        return null;


    }

    public BluetoothGatt getBluetoothGatt() {
        if (liteBluetooth != null && liteBluetooth.getBluetoothGatt() != null) {
            return liteBluetooth.getBluetoothGatt();
        }
        return null;
    }

    /**
     * Both parts must hold: a GATT can exist while discovery is still pending, and callers that
     * write commands need the discovered services.
     */
    public boolean isConnected() {
        return liteBluetooth.isServiceDiscoered() && liteBluetooth.getBluetoothGatt() != null;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return liteBluetooth.getBluetoothAdapter();
    }

    /**
     * 是否正在执行连接操作
     */

    public boolean isConnecting() {
        return liteBluetooth.isConnecting();
    }

    /**
     * Stops any scan, fails the pending connect callback with "disconnect by user", closes the
     * GATT, empties the command queue and clears auto-connect. Exceptions from closing or clearing
     * are ignored, and it always returns true.
     */
    public boolean disconnectConnection() {


        if (liteBluetooth.isInScanning()) {

            // Calling onScanTimeout completes the subscriber of the scan Observable, so chains
            // waiting on that scan finish instead of hanging.
            if (scanCallback != null) {
                scanCallback.onScanTimeout();
                liteBluetooth.stopScan(scanCallback);
            }
        }
        if (liteBluetooth.isConnectingOrConnected()) {
            // Telling the pending connect callback first makes connectToDevice's subscriber get an
            // error, which retry(2) may answer by starting another attempt.
            if (connectCallback != null)
                connectCallback.onConnectFailure(new OtherException("disconnect by user"));
            try {
                LogUtil.i("getConnectionState1 =  " + liteBluetooth.getConnectionState());
                liteBluetooth.closeBluetoothGatt();
                LogUtil.i("getConnectionState2 =  " + liteBluetooth.getConnectionState());
            } catch (Exception e) {

            }
        }
        try {
            BleOrderQueue.clearBleCmd();
        } catch (Exception e) {

        }
        setAutoConnect(false, null);
        return true;


    }

    private boolean is_OTA_Disconnct = false;
    private VersionServer versionServer = null;

    /**
     * Like disconnectConnection, except that it sets is_OTA_Disconnct, calls disconnect() instead
     * of closing the GATT, and leaves the auto-connect settings untouched. The permanent
     * callback's onConnectFailure then skips the reconnect once and clears the flag.
     */
    public boolean OTAdisconnect() {


        if (liteBluetooth.isInScanning()) {

            if (scanCallback != null) {
                scanCallback.onScanTimeout();
                liteBluetooth.stopScan(scanCallback);
            }
        }
        // Set before the disconnect so the flag is already true when the failure callback arrives.
        this.is_OTA_Disconnct = true;
        if (liteBluetooth.isConnectingOrConnected()) {
            if (connectCallback != null)
                connectCallback.onConnectFailure(new OtherException("disconnect by user"));
            try {

                // A NullPointerException here, for example when the state is connecting but no
                // GATT exists yet, is caught and ignored with the rest.
                liteBluetooth.getBluetoothGatt().disconnect();


            } catch (Exception e) {

            }
        }
        try {
            BleOrderQueue.clearBleCmd();
        } catch (Exception e) {

        }
        return true;


    }

    /**
     * Reuses the OTA flag, so it covers only the next connect failure; the permanent callback
     * resets the flag to false when it consumes it.
     */
    public boolean diableAutoConnet() {

        this.is_OTA_Disconnct = true;//这里为true就是断开蓝牙的时候不进行自动重连
        return true;
    }

    /**
     * Scans for the whole scantime, collects every supported device with toList, then connects to
     * the strongest one. An empty result becomes an error and no connection is attempted.
     */
    public Observable<BluetoothDevice> connnectToBestDevice(long scantime, final String[] filterNames, final String[] existMacs) {
        return scanForSupportDevice(scantime, filterNames, existMacs, true).toList().
                concatMap(new Func1<List<BleDevice>, Observable<BleDevice>>() {//取得扫描到的腕带
                    @Override
                    public Observable<BleDevice> call(List<BleDevice> bleDevices) {//排序取得信号最好的腕带
                        Observable<BleDevice> observable;
                        LogUtil.i("found device size =" + bleDevices.size());
                        if (bleDevices != null && bleDevices.size() > 0) {
                            // Sorting by descending RSSI puts the strongest signal first: with
                            // readings of -70, -50 and -85 the order becomes -50, -70, -85, and
                            // the -50 device is chosen.
                            Collections.sort(bleDevices, new Comparator<BleDevice>() {
                                @Override
                                public int compare(BleDevice lhs, BleDevice rhs) {
                                    Integer rssi1 = lhs.getRssi();
                                    Integer rssi2 = rhs.getRssi();
                                    //按信号强度降序
                                    return rssi2.compareTo(rssi1);

                                }

                            });//排序
                            BleDevice bestDevice = bleDevices.get(0);
                            BluetoothDevice device = bestDevice.getDevice();
                            LogUtil.i("the best device is name" + device.getName() + " mac = " + device.getAddress() + "rssi = " + bestDevice.getRssi());
                            observable = Observable.just(bleDevices.get(0));

                        } else {
                            observable = Observable.error(new Throwable("can not find even one device"));

                        }
                        return observable;
                        //最好的信号指定的蓝牙设备或者没有设备发出错误
                    }
                }).concatMap(new Func1<BleDevice, Observable<? extends BluetoothDevice>>() {//根据最好的定信号备返回连接后的设备
                    @Override
                    public Observable<? extends BluetoothDevice> call(BleDevice bleDevice) {
                        BluetoothDevice device = bleDevice.getDevice();
                        // Fixed 10000 ms for the connectObservable step, separate from the scan
                        // time passed in.
                        return connectToDevice(10000, device);
                    }
                });
    }

    /**
     * 注册连接回调，服务发现后发出已连接的设备，失败或超时则发出错误并关闭连接。
     *
     * @param timeout 超时时间（毫秒）
     */

    public Observable<BluetoothDevice> connectObservable(final long timeout) {
        // Does not start a connection; it only listens on the current link. For that reason the
        // connect methods call it directly when liteBluetooth already reports an existing
        // connection.
        return Observable.create(new Observable.OnSubscribe<BluetoothDevice>() {
            @Override
            public void call(final Subscriber<? super BluetoothDevice> subscriber) {
                BleService.this.liteBluetooth.addGattCallback(new LiteBleGattCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                    }
                    @Override
                    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                        // The device is emitted on discovery whatever the status; status only
                        // decides the reminder reset below.
                        subscriber.onNext(bluetoothGatt.getDevice());
                        subscriber.onCompleted();
                        // The callback does not remove itself; it posts message 1000 carrying
                        // itself, and the handler removes it from liteBluetooth one second later.
                        handler.sendMessageDelayed(handler.obtainMessage(1000, this), 1000);
                        if (status == BluetoothGatt.GATT_SUCCESS
                                && Producter.isB10Set(bluetoothGatt.getDevice().getName())) {
                            // For devices whose name passes Producter.isB10Set, the stored
                            // smart-reminder settings are reset after each successful discovery.
                            ResetReminder();
                        }

                    }
                    @Override
                    public void onConnectFailure(BleException e) {
                        LogUtil.i("connectToMac AutoConnectState ");
                        // Emits a localised failure error; the onCompleted that follows is ignored
                        // by Rx because the stream has already terminated.
                        subscriber.onError(new Throwable(context.getString(R.string.desay_connect_fail)));
                        subscriber.onCompleted();
                        handler.sendMessageDelayed(handler.obtainMessage(1000, this), 1000);
                    }

                });
            }

        }).timeout(timeout, TimeUnit.MILLISECONDS,
                Observable.<BluetoothDevice> error(new Throwable(context.getString(R.string.desay_time_out))))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    	// Any error, whether failure or timeout, closes the GATT, so a failed wait
                    	// leaves no half-open link.
                    	liteBluetooth.closeBluetoothGatt();
                    }
                });

    }

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * service, and callback removal runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message code 1000 is the one connectObservable posts; obj must be the callback it
            // registered.
            if (msg.what == 1000) {
                //在这里进行清除回调
                if (liteBluetooth != null)
                    liteBluetooth.removeGattCallback((BluetoothGattCallback) msg.obj);
            }
        }
    };


    private void ResetReminder() {
        // Ten comma-separated zero fields (the form SmartReminderActivity reads) turn every smart
        // reminder off.
        String end_smartString ="0,0,0,0,0,0,0,0,0,0";
        DBUserApi.setOtherInfo(context, Other.Type.smart,end_smartString);
    }

    /**
     * When liteBluetooth reports state 2, or state 3 with a GATT present, this only waits on
     * connectObservable. Otherwise it closes any GATT, scans for a device whose broadcast address
     * equals mac, and connects to it. force is passed through to scanNewDivice.
     */
    public Observable<BluetoothDevice> connectToMac(final long timeout, final String mac, boolean force) {

        LogUtil.i("begin to connect " + mac + "getBluetoothGatt = " + liteBluetooth.getBluetoothGatt() + " state = " + liteBluetooth.getConnectionState());
        try {
            if (liteBluetooth.getConnectionState() == 2) {
                return connectObservable(timeout);
            } else if (liteBluetooth.getBluetoothGatt() != null && liteBluetooth.getConnectionState() == 3)
                return connectObservable(timeout);
            else {
                // Closing first means the connect that follows starts without a leftover GATT;
                // exceptions from the checks or the close are only logged.
                liteBluetooth.closeBluetoothGatt();

            }
        } catch (Exception e) {

            LogUtil.i("connectToMac e = " + e);
        }
        liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
        LogUtil.i("begin to connect device 2...... :" + mac);

        return scanNewDivice(timeout, force)//最大扫描时间
                .observeOn(Schedulers.newThread())
                .map(bleDevice -> {//解析广播信息
                    BroadcastInfo bi = BleTools.analysisBroadcastData(bleDevice.getRecord());
                    bleDevice.setName(bi.getDeviceName());
                    bleDevice.setMode(bi.getDeviceMode());
                    return bleDevice;
                })
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice bleDevice) {

                        return bleDevice != null;
                    }
                })
                .filter(new Func1<BleDevice, Boolean>() {//过滤不同mac
                    @Override
                    public Boolean call(BleDevice bleDevice) {
                        boolean b = false;
                        // connectFlag lets only the first matching advertisement through: once the
                        // address matches, the flag turns false and later results for the same MAC
                        // are dropped. It goes back to true on error or completion, so the next
                        // call can match again.
                        if (connectFlag) {
                            b = BleTools.analysisBroadcastData(bleDevice.getRecord()).getDeviceAddress().equals(mac);
                            connectFlag = !b;
                        }
                        return b;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BleDevice, Observable<BluetoothDevice>>() {//根据连接结果进行操作
                    @Override
                    public Observable<BluetoothDevice> call(BleDevice bleDevice) {

                        // Stopping the scan completes the upstream scan Observable; concatMap
                        // still lets the connection started here finish before the chain
                        // completes.
                        if (scanCallback != null) {
                            scanCallback.onScanTimeout();
                            liteBluetooth.stopScan(scanCallback);
                        }
                        LogUtil.i("find this mac :" + mac);

                        BluetoothDevice device = liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
                        // A device advertising mode 1 is not connected: it is kept in mBleDevice
                        // and the chain fails with the message "UpdataMode", which doOnError turns
                        // into the modeisupdata broadcast.
                        if (bleDevice.getMode() == 1) {
                            return Observable.<BluetoothDevice>create(subscriber -> {
                                mBleDevice = bleDevice;
                                Log.i("UpdataMode", "UpdataMode: 1");
                                subscriber.onError(new Throwable("UpdataMode"));
                            });
                        } else {
                            // 100000 ms is the service-discovery wait inside connectToDevice; the
                            // scan timeout passed to this method does not apply to it.
                            return connectToDevice(100000, device);
                        }
                    }
                })
                .doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice bluetoothDevice) {
                    }
                })
                .doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice bluetoothDevice) {
                        // Clears the command queue once connected, so commands left over from an
                        // earlier link are not sent to the new one.
                        BleOrderQueue.clearBleCmd();
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        connectFlag = true;
                        // Compared ignoring case against the message set in the mode 1 branch
                        // above; other errors only reset connectFlag.
                        if ("UpdataMode".equalsIgnoreCase(throwable.getMessage())) {
                            Intent intent = new Intent();
                            intent.setAction("modeisupdata");
                            sendBroadcast(intent);
                            Log.i("UpdataMode", "UpdataMode: 2");
                        }
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        connectFlag = true;
                    }
                });

    }

    /**
     * Shared by every connectToMac call; true means the next matching scan result may start a
     * connection.
     */
    public boolean connectFlag = true;

    /**
     * Same pre-check as connectToMac, but the device comes straight from the adapter through
     * noScanNewDivice, with no scan and no broadcast parsing, so no mode 1 branch applies.
     * connectFlag is neither read nor changed.
     */
    public Observable<BluetoothDevice> connectToMacWithoutScan(final long timeout, final String mac, boolean force) {

        LogUtil.i("begin to connect " + mac + "getBluetoothGatt = " + liteBluetooth.getBluetoothGatt() + " state = " + liteBluetooth.getConnectionState());
        try {
            if (liteBluetooth.getConnectionState() == 2) {
                return connectObservable(timeout);
            } else if (liteBluetooth.getBluetoothGatt() != null && liteBluetooth.getConnectionState() == 3)
                return connectObservable(timeout);
            else {
                liteBluetooth.closeBluetoothGatt();


            }
        } catch (Exception e) {

            LogUtil.i("connectToMacWithoutScan e = " + e);
        }

        return noScanNewDivice(timeout, mac, force).filter(new Func1<BleDevice, Boolean>() {
            @Override
            public Boolean call(BleDevice bleDevice) {

                return bleDevice != null;
            }
        })
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice bleDevice) {
                        BluetoothDevice device = bleDevice.getDevice();
                        // Compares against the address of the BluetoothDevice object, not the
                        // address parsed from an advertisement as connectToMac does.
                        return device.getAddress().equals(mac);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BleDevice, Observable<BluetoothDevice>>() {//根据连接结果进行操作
                    @Override
                    public Observable<BluetoothDevice> call(BleDevice bleDevice) {

                        if (scanCallback != null) {
                            scanCallback.onScanTimeout();
                            liteBluetooth.stopScan(scanCallback);
                        }
                        LogUtil.i("find this mac :" + mac);

                        BluetoothDevice device = bleDevice.getDevice();
                        return connectToDevice(100000, device);
                    }
                })
                .doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice bluetoothDevice) {
                    }
                }).doOnNext(new Action1<BluetoothDevice>() {
            @Override
            public void call(BluetoothDevice bluetoothDevice) {

                BleOrderQueue.clearBleCmd();
            }
        });


    }

    /**
     * Does nothing before the first scan; the order is the same as elsewhere, so the scan
     * Observable's subscriber completes before the library scan stops.
     */
    public void stopScan() {
        if (scanCallback != null) {
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }

    }

    /**
     * Holds the last device found advertising mode 1 in connectToMac; only that branch sets it.
     */
    BleDevice mBleDevice = null;

    /**
     * Stops any running scan, then emits one BleDevice built from the adapter's remote device for
     * mac. No RSSI or record is set, so those fields keep their defaults.
     */
    Observable<BleDevice> noScanNewDivice(final long timeout, final String mac, final boolean force) {
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(Subscriber<? super BleDevice> subscriber) {

                if (liteBluetooth.isInScanning()) {
                    if (scanCallback != null) {
                        scanCallback.onScanTimeout();
                        liteBluetooth.stopScan(scanCallback);
                    }
                }

                BluetoothDevice bluetoothDevice = liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);

                if (bluetoothDevice != null) {
                    BleDevice newDevice = new BleDevice();
                    newDevice.setDevice(bluetoothDevice);
                    newDevice.setName(bluetoothDevice.getName());
                    subscriber.onNext(newDevice);
                }
            }
        });
    }


    /**
     * Emits a BleDevice for each advertisement from a device whose name is not null, and completes
     * when the PeriodScanCallback reaches its period. Any scan already running is stopped first,
     * which completes its own subscriber.
     */
    Observable<BleDevice> scanNewDivice(final long timeout, boolean force) {//这里就是搜索设备
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(final Subscriber<? super BleDevice> subscriber) {

                if (liteBluetooth.isInScanning()) {
                    if (scanCallback != null) {
                        scanCallback.onScanTimeout();
                        liteBluetooth.stopScan(scanCallback);
                    }
                }
                LogUtil.i("begin to scanNewDivice");
                // The new callback is stored in scanCallback as it is passed in, so stopScan and
                // the connect methods can end this exact scan later.
                liteBluetooth.startLeScan(scanCallback = new PeriodScanCallback(timeout) {
                    @Override
                    public void onScanTimeout() {//扫描超时。  这里执行就是    onCompleted
                        LogUtil.i("onScanTimeout");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        LogUtil.i("onLeScan name = " + device.getName() + " MAC = " + device.getAddress() + " Rssi=" + rssi);
                        if (device != null && device.getName() != null) {
                            BleDevice newDevice = new BleDevice();
                            newDevice.setDevice(device);
                            newDevice.setRssi(rssi);
                            // The raw advertisement bytes are kept so that later steps can parse
                            // name, mode and address with BleTools.
                            newDevice.setRecord(scanRecord);
                            subscriber.onNext(newDevice);//把搜索到的信息 丢进去，设备就找到了
                        }

                    }
                });
            }
        }).timeout(1000 + timeout, TimeUnit.MILLISECONDS, Observable.<BleDevice>error(new Throwable("can not find divice")));
    }

    /**
     * Scans for timeout ms and keeps devices whose parsed name is in filterNames (all names when
     * filterNames is null) and whose address is not in existMacs. Each kept device has its mode
     * set, and results arrive on the main thread.
     */
    public Observable<BleDevice> scanForSupportDevice(long timeout, final String[] filterNames, final String[] existMacs, boolean force) {//搜索到的支持的设备
        return scanNewDivice(timeout, force)
                .observeOn(Schedulers.newThread())
                .map(bleDevice -> {
                    BroadcastInfo bi = BleTools.analysisBroadcastData(bleDevice.getRecord());
                    bleDevice.setMode(bi.getDeviceMode());
                    bleDevice.setName(bi.getDeviceName());
                    return bleDevice;
                })
                .filter(new Func1<BleDevice, Boolean>() {//过滤不同名字
                    @Override
                    public Boolean call(BleDevice object) {
                        String deviceName = object.getName();
                        if (deviceName != null) {
                        } else {
                            // Fallback when the earlier map left the name null; it parses the same
                            // record again and stores the result on the device.
                            deviceName = BleTools.analysisBroadcastData(object.getRecord()).getDeviceName();
                            object.setName(deviceName);
                            LogUtil.i("read name from broadcast " + deviceName);


                        }

                        if (filterNames == null) return true;
                        // The match is exact and case-sensitive; a device with no name is rejected
                        // whenever filterNames is given.
                        if (deviceName != null) {
                            for (int i = 0; i < filterNames.length; i++) {
                                if (deviceName.equals(filterNames[i])) return true;
                            }
                            return false;
                        }
                        return false;
                    }
                }).filter(new Func1<BleDevice, Boolean>() {//过滤指定Mac
                    @Override
                    public Boolean call(BleDevice object) {

                        // A null existMacs excludes nothing; otherwise any device already listed,
                        // such as one bound earlier, is skipped.
                        if (existMacs != null) {
                            BluetoothDevice device = object.getDevice();
                            for (int i = 0; i < existMacs.length; i++) {
                                if (device.getAddress().equals(existMacs[i])) return false;
                            }
                            return true;
                        }
                        return true;
                    }
                })
                .doOnNext(new Action1<BleDevice>() {
                    @Override
                    public void call(BleDevice bleDevice) {
                        // The mode is parsed again here with the error caught, so a record that
                        // fails to parse leaves the mode at 0 and does not end the stream.
                        int mode = 0;
                        try {
                            mode = BleTools.analysisBroadcastData(bleDevice.getRecord()).getDeviceMode();
                            LogUtil.i("scanForSupportDevice mode_get =" + mode);
                        } catch (Exception e) {
                            LogUtil.i("scanForSupportDevice 解析广播包模式出错 e=" + e);
                        }
                        bleDevice.setMode(mode);

                    }
                })
                .doOnNext(new Action1<BleDevice>() {
                    @Override
                    public void call(BleDevice object) {
                        BluetoothDevice device = object.getDevice();

                        LogUtil.i("found device : name = " + device.getName() + " mac = " + device.getAddress() + " mode = " + object.getMode());


                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The most recent callback passed to liteBluetooth.connect. The disconnect methods call its
     * onConnectFailure, and connectToDevice removes it before starting a new attempt.
     */
    LiteBleGattCallback connectCallback = null;

    /**
     * 建立设备连接
     *
     * @param timeout
     * @param device
     * @return
     */
    final Observable<BluetoothDevice> connectToDevice(final long timeout, final BluetoothDevice device) {

        // Removes the previous attempt's callback so that its events no longer reach an Observable
        // that is already finished.
        liteBluetooth.removeGattCallback(connectCallback);

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {

                LogUtil.i("connectToDevice come:" + device.getAddress());
                final Long time = System.currentTimeMillis();
                // Connects with autoConnect false. Each subscription, including each retry,
                // registers a fresh callback and overwrites connectCallback.
                liteBluetooth.connect(device, false, connectCallback = new LiteBleGattCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt gatt, int status) {

                        LogUtil.e("connect use time = " + (System.currentTimeMillis() - time));
                        LogUtil.i("connect onConnectSuccess  mac = " + gatt.getDevice().getAddress());
                        // Only a signal that the link is up; the device itself is emitted later by
                        // connectObservable once services are discovered.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

                    }

                    @Override
                    public void onConnectFailure(BleException e) {
                        LogUtil.i("connect onConnectSuccess  fail = " + e.toString());
                        // The error carries no message; retry(2) re-subscribes up to twice, so
                        // three failed attempts in a row reach the subscriber as this bare
                        // Throwable.
                        subscriber.onError(new Throwable());
                    }
                });

            }
        }).retry(2).concatMap((Func1<Object, Observable<BluetoothDevice>>) o -> connectObservable(timeout));

    }


    /**
     * Fails right away when services are not yet discovered. Otherwise it builds a connector for
     * the given service and characteristic UUIDs, enables notification on it, and emits the
     * library's boolean result. The descriptor UUID argument is not passed on; null goes to the
     * connector instead.
     */
    public Observable<Boolean> enableCharacteristicNotify(final String serverUuid, final String characteristicUuidRead, final String descriptorUuid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                if (liteBluetooth.isServiceDiscoered()) {

                    LogUtil.i("enableNotify 1  server =" + serverUuid + " charRead=" + characteristicUuidRead);

                    LiteBleConnector connector = liteBluetooth.newBleConnector();
                    connector.withUUIDString(serverUuid, characteristicUuidRead, null);
                    boolean b = connector.enableCharacteristicNotification(null);

                    subscriber.onNext(b);
                    subscriber.onCompleted();

                    LogUtil.i("enableNotify 2  server =" + serverUuid + " charRead=" + characteristicUuidRead);
                } else {
                    subscriber.onError(new Throwable("enable Notification failed"));
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Reads RSSI on the current connection and emits one value or an error; the mac argument does
     * not choose the device.
     */
    public Observable<Integer> readRssi(String mac) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                liteBluetooth.newBleConnector().readRemoteRssi(new BleRssiCallback() {
                    @Override
                    public void onSuccess(int rssi) {
                        subscriber.onNext(rssi);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        subscriber.onError(new Throwable("read rssi error"));
                    }
                });
            }
        });
    }


}
