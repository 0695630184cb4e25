/*
 * Process-wide facade over BleService. The first instance(context) call binds the service, and
 * every other method forwards to it once the binding has delivered it. Before onServiceConnected
 * runs, and after onServiceDisconnected, mService is null and the methods fall back to false,
 * null, Observable.just(null) or Observable.just(false). Callers of the Observable-returning
 * methods must therefore handle a null return. release drops the singleton, disconnects and
 * unbinds.
 */
package com.f4c.base.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

import rx.Observable;

public class BleManager {
    /**
     * Created lazily by instance and reset by release.
     */
    private static BleManager _instance = null;
    /**
     * Context from the call that created this manager; release uses it again for unbindService.
     */
    Context context;
    private BleService mService = null;
    boolean reconnectMode = false;

    private boolean service_Bind = false;

    private BleManager(Context context) {
        this.context = context;
        Intent bindIntent = new Intent(context, BleService.class);
        if (!service_Bind) {
            Log.i("blemanager", "BleManager: 1");
            context.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            service_Bind = true;
        }
    }

    /**
     * The context matters only on the first call, or on the first call after release. Later calls
     * may pass null, as BleApi does.
     */
    public static synchronized BleManager instance(Context context) {
        if (_instance == null) {
            _instance = new BleManager(context);
        }
        return _instance;
    }

    /**
     * The singleton is cleared first, so a later instance call creates a new manager and binds
     * again. Unbinding happens only if the service had connected.
     */
    public void release() {
        _instance = null;
        disconnectConnection();
        if (mService != null)
            context.unbindService(mServiceConnection);
    }

    /**
     * Also returns false while the service is unbound, so false does not tell a missing UUID apart
     * from an unbound service.
     */
    public boolean checkUUID(UUID uuidServer) {
        if (mService != null)
            return mService.checkUUID(uuidServer);
        return false;
    }

    /**
     * Forwards like setAutoConnect, but does not report whether the service was available.
     */
    public void setReconnectMode(boolean reconnect, String Bond_address) {
        if (mService != null)
            mService.setAutoConnect(reconnect, Bond_address);
    }

    public BluetoothDevice getConnectDevice() {
        if (mService != null) {
            return mService.getConnectDevice();
        } else {
            return null;
        }
    }

    public BluetoothGatt getBluetoothGatt() {
        if (mService != null) {
            return mService.getBluetoothGatt();
        } else {
            return null;
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (mService != null) {
            return mService.getBluetoothAdapter();
        } else {
            return null;
        }
    }

    /**
     * BleApi.sendMsg uses this as its online check; it reads false until the service is bound.
     */
    public boolean isConnected() {
        if (mService != null) {
            return mService.isConnected();
        }
        return false;
    }

    public boolean isConnecting() {
        if (mService != null) {
            return mService.isConnecting();
        }
        return false;
    }

    public boolean disconnectConnection() {
        if (mService != null) {
            return mService.disconnectConnection();
        }
        return false;
    }

    public boolean OTAdisconnect() {
        if (mService != null) {
            return mService.OTAdisconnect();
        }
        return false;
    }

    public boolean diableAutoConnet() {
        if (mService != null) {
            return mService.diableAutoConnet();
        }
        return false;
    }

    /**
     * Returns null when the service is unbound, unlike scanForSupportDevice and
     * enableCharacteristicNotify, which return an Observable.
     */
    public Observable<BluetoothDevice> connnectToBestDevice(long scantime, String[] filterNames, String[] existMacs) {
        if (mService != null) {
            return mService.connnectToBestDevice(scantime, filterNames, existMacs);
        }
        return null;
    }

    public Observable<BluetoothDevice> connectObservable(long timout) {
        if (mService != null) {
            return mService.connectObservable(timout);
        }
        return null;
    }


    public Observable<BluetoothDevice> connectToMac(long timout, String mac, boolean autoreconnect) {
        if (mService != null) {
            return mService.connectToMac(timout, mac, autoreconnect);
        }
        return null;
    }

    public Observable<BluetoothDevice> connectToMacWithoutScan(long timout, String mac, boolean autoreconnect) {
        if (mService != null) {
            return mService.connectToMacWithoutScan(timout, mac, autoreconnect);
        }
        return null;
    }

    /**
     * True means the call reached the service, and false means the service is not bound yet. The
     * service's own outcome is not reported.
     */
    public boolean setAutoConnect(boolean enable, String productname) {
        Log.d("wxf_auto_connect", "BleManager   setAutoConnect productname = " + productname + ",mService = " + mService);
        if (mService != null) {
            mService.setAutoConnect(enable, productname);
            return true;
        }
        return false;
    }

    public void stopScan() {
        if (mService != null)
            mService.stopScan();
    }

    public Observable<BleDevice> scanNewDivice(long timout, boolean stopscan) {
        if (mService != null) {
            return mService.scanNewDivice(timout, stopscan);
        }
        return null;
    }

    public Observable<BleDevice> scanForSupportDevice(long timout, String[] filterNames, String[] existMacs, boolean stopscan) {
        if (mService != null) {
            return mService.scanForSupportDevice(timout, filterNames, existMacs, stopscan);
        }
        // When unbound, emits a single null device instead of returning null.
        return Observable.just(null);
    }

    public Observable<Boolean> enableCharacteristicNotify(String strServiceUUID, String strCharUUID, String strDescriptorUUID) {
        if (mService != null) {
            return mService.enableCharacteristicNotify(strServiceUUID, strCharUUID, strDescriptorUUID);
        }
        return Observable.just(false);
    }

    public Observable<Integer> readRssi(String mac) {
        if (mService != null) {
            return mService.readRssi(mac);
        }
        return null;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast relies on the binder coming from the local BleService bound in the
            // constructor.
            mService = ((BleService.LocalBinder) rawBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // After the service is killed or crashes, every method returns its fallback until the
            // system reconnects the binding.
            mService = null;
        }
    };

}
