/*
 * Runs one pull-to-refresh pass for MainActivity and picks one of five paths by state: Bluetooth
 * off, device already connected, first login, a saved main device, or none of these. Each path
 * chains its Bluetooth and network steps as RxJava Observables with concatMap, so a step starts
 * only after the previous one emits. Progress, success and failure are reported through the
 * activity's refreshableView. The class keeps no state of its own and reads and drives the
 * activity's fields, such as autoConnecting, bleServer, refreshableView and sportFragment.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.bluetooth.BluetoothAdapter;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.Common;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.LocaleUtil;
import com.litesuits.bluetooth.utils.BluetoothUtil;

import dolphin.tools.util.LogUtil;

import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Every branch calls sync, connect and UI methods on the held activity, so it must be built with
 * the live MainActivity.
 */
class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // A running auto-connect is stopped before any branch is chosen, so only the refresh
        // drives the connection from here on.
        if (activity.autoConnecting) {
            activity.autoConnectStop();
        }

        User user = DBUserApi.getLoginUser(activity);
        final BtDev dev = DBDeviceApi.getMainDevice(activity);

        boolean isBleOpen = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (!isBleOpen) {
            LogUtil.i("OnRefresh 1");
            // Bluetooth is only requested here, not waited for, so the refresh ends at once with
            // an error and a later refresh does the syncing.
            BluetoothUtil.enableBluetooth(activity, 1000);
            activity.refreshableView.finishRefreshingWithError();
        } else if (activity.bleServer != null && activity.bleServer.isConnected()) {
            LogUtil.i("OnRefresh 2");
            // With the band connected, the spinner is closed right after device info and data
            // sync, before the local upload and the band settings run. The first doOnError only
            // marks the view failed, and the error still reaches SubscriberErrorCatch.
            Observable
                    .just(true)
                    .concatMap(aBoolean -> activity.syncDeviceInfo(dev))
                    .concatMap(aBoolean -> activity.syncDeviceData(dev))
                    .doOnNext(aBoolean -> activity.refreshableView.updateProgressState(100))
                    .doOnNext(aBoolean -> activity.refreshableView.finishRefreshing())
                    .doOnError(throwable -> activity.refreshableView.finishRefreshingWithError())
                    .concatMap(aBoolean -> activity.uploadLocalData(user))
                    .concatMap(aBoolean -> activity.bleServer.setTWhours(LocaleUtil.isTWhours(activity)))
                    .concatMap(aBoolean -> activity.bleServer.setBandUnit(UnitUtil.unit_length_Metric ? 1 : 0))
                    .doOnError(throwable -> LogUtil.i("xxxx " + throwable.getMessage()))
                    .subscribe(new SubscriberErrorCatch());
        } else if (new LoginInfoServer(activity).isFirstLogin()) {
            LogUtil.i("OnRefresh 3");
            // On first login, history and settings are downloaded and parseSetJson applies the
            // settings before the device is connected. The band then gets the 12/24-hour format
            // and the length unit, 1 for metric and 0 otherwise.
            Observable
                    .just(true)
                    .concatMap(aBoolean -> activity.downloadHistroyData(user))
                    .concatMap(aBoolean -> NetWorkApi1.downloadSetting(activity, new Common(user.getId())).doOnNext(s -> activity.parseSetJson(s)))
                    .doOnNext(s -> activity.refreshableView.updateProgressState(100))
                    .concatMap(s -> activity.connectToDevice(dev))
                    .concatMap(aBoolean -> activity.connectSyncDeviceInfo(dev))
                    .concatMap(aBoolean -> activity.syncDeviceData(dev))
                    .concatMap(aBoolean -> activity.bleServer.setTWhours(LocaleUtil.isTWhours(activity)))
                    .concatMap(aBoolean -> activity.bleServer.setBandUnit(UnitUtil.unit_length_Metric ? 1 : 0))
                    .doOnNext(aBoolean -> activity.refreshableView.finishRefreshing())
                    .doOnCompleted(() -> activity.refreshableView.finishRefreshing())
                    .doOnError(throwable -> activity.refreshableView.finishRefreshingWithError())
                    .doOnError(throwable -> LogUtil.i("xxxx yy" + throwable.getMessage()))
                    .subscribe(new SubscriberErrorCatch());
        } else if (dev != null) {
            LogUtil.i("OnRefresh 4");
            // The progress bar is reset to 0 before connecting. Today's step count from the local
            // database is shown first, so the screen has data even if the connection fails.
            activity.refreshableView.updateProgressState(0);
            Observable
                    .just(true)
                    .doOnNext(aBoolean -> {
                        // Date() means the current day, so only today's stored steps are counted.
                        int step = DBSportApi.getStepOfDay(activity, new Date());
                        activity.sportFragment.update(activity, step);
                    })
                    .concatMap(aBoolean -> activity.connectToDevice(dev))
                    .concatMap(aBoolean -> activity.connectSyncDeviceInfo(dev))
                    .concatMap(aBoolean -> activity.syncDeviceData(dev))
                    .doOnNext(aBoolean -> activity.refreshableView.updateProgressState(100))
                    .doOnNext(aBoolean -> activity.refreshableView.finishRefreshing())
                    .doOnCompleted(() -> activity.refreshableView.finishRefreshing())
                    .doOnError(throwable -> activity.refreshableView.finishRefreshingWithError())
                    .concatMap(aBoolean -> activity.bleServer.setTWhours(LocaleUtil.isTWhours(activity)))
                    .concatMap(aBoolean -> activity.bleServer.setBandUnit(UnitUtil.unit_length_Metric ? 1 : 0))
                    .doOnError(throwable -> LogUtil.i("xxxx1:" + throwable.getMessage()))
                    .concatMap(aBoolean -> activity.uploadLocalData(user))
                    .doOnError(throwable -> LogUtil.i("xxxx2:" + throwable.getMessage()))
                    // continue to the firmware update check even if syncing failed
                    .onErrorResumeNext(Observable.just(true))
                    .map(aBoolean -> BleManager.instance(activity).isConnected())
                    .doOnNext(isConnected -> LogUtil.i("xxxx3: onErrorResumeNext : " + isConnected))
                    .concatMap(isConnected -> isConnected ? Observable.just(true) : Observable.just(false))
                    .doOnNext(aBoolean -> LogUtil.i("xxxx4: " + aBoolean))
                    .filter(aBoolean -> DBDeviceApi.checkUpdate(activity, dev))
                    .doOnNext(aBoolean -> LogUtil.i("xxxxxx5: " + aBoolean))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aBoolean -> {
                        // The filter above only checks whether an update is due. The dialog is
                        // shown only while activity.bleServer still reports a connection, because
                        // that is what an upgrade needs.
                        if (activity.bleServer == null || !activity.bleServer.isConnected())
                            return;
                        // observeOn above moves this step to the main thread, which the dialog
                        // needs.
                        activity.showUpgradeDialog(dev);
                    })
                    .subscribe(new SubscriberErrorCatch());
        } else {
            // Bluetooth is on, nothing is connected, this is not a first login and there is no
            // main device, so the refresh ends and the device list opens to bind one.
            LogUtil.i("OnRefresh 5");
            activity.refreshableView.finishRefreshing();
            activity.gotoMyDeviceList();
        }
    }
}
