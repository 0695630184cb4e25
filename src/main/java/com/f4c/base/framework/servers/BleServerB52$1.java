package com.f4c.base.framework.servers;

import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.FBBleApi1;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.utils.TimeUtil2;

import dolphin.tools.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Emits progress values from 10 to 100 to the subscriber while it runs the full device sync
 * sequence.
 */
class BleServerB52$1 implements Observable.OnSubscribe<Integer> {
    final BleServerB52 bleServer;

    BleServerB52$1(BleServerB52 bleServer) {
        this.bleServer = bleServer;
    }

    @Override
    public void call(final Subscriber<? super Integer> subscriber) {
        // Each concatMap starts a device command only after the previous one has emitted, so the
        // commands run strictly in this order; an error anywhere skips every later step and
        // reaches subscriber.onError.
        FBBleApi1.enableStepReport(0)
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // The sync flag is raised with 1 before reading data and lowered with 0
                        // only near the end, so an error in between leaves it raised.
                        return FBBleApi1.setSyncFlag(1);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return FBBleApi1.stepStore();
                    }
                })
                .doOnNext(result -> subscriber.onNext(10))
                .concatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean aBoolean) {
                        return FBBleApi1.getStep();
                    }
                })
                .doOnNext(step -> subscriber.onNext(20))
                .doOnNext(new BleServerB52$1$10(this))
                .doOnNext(step -> subscriber.onNext(30))
                .concatMap(new Func1<Integer, Observable<List<BleTools.MonitorData>>>() {
                    @Override
                    public Observable<List<BleTools.MonitorData>> call(Integer integer) {
                        // device sync progress is reported in the 30..70 range
                        return FBBleApi1.syncData()
                                .doOnNext(data -> LogUtil.i("SyncData proceess : " + data.getProgress()))
                                .doOnNext(data -> subscriber.onNext((int) (30 + data.getProgress() * 0.4)))
                                .toList();
                    }
                })
                .doOnNext(dataList -> subscriber.onNext(70))
                .concatMap(new Func1<List<BleTools.MonitorData>, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(List<BleTools.MonitorData> objects) {
                        // saving progress is reported in the 70..90 range
                        return ModelDataManager.saveSyncData(bleServer.context, DBUserApi.getLoginUser(bleServer.context), objects)
                                .doOnNext(progress -> LogUtil.i("saveSyncData proceess : " + progress))
                                .doOnNext(progress -> subscriber.onNext((int) (70 + progress * 0.2)))
                                .toList()
                                .map(progressList -> true);
                    }
                })
                .doOnNext(result -> subscriber.onNext(90))
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // The timestamp is formatted in the default time zone as 14 digits, for
                        // example 20240102030405, and setTimeZone then sends the zone offset
                        // separately.
                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        timeFormat.setTimeZone(TimeZone.getDefault());
                        return FBBleApi1.setTime(timeFormat.format(new Date()));
                    }
                })
                .doOnNext(result -> subscriber.onNext(93))
                .concatMap(aBoolean -> FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()))
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // The step count for today is read after the synced data has been saved,
                        // so it includes the records just pulled from the device.
                        int step = DBSportApi.getStepOfDay(bleServer.context, new Date());
                        DBSportApi.savePace(bleServer.context, step);
                        return FBBleApi1.setStep(step);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return FBBleApi1.setSyncFlag(0);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        BtDev btDev = DBDeviceApi.getMainDevice(bleServer.context);
                        // The reset is sent only when a main device exists and its productor name
                        // passes Producter.isB52Set; otherwise the chain simply continues with
                        // true.
                        if (btDev != null && Producter.isB52Set(btDev.getProductorname())) {
                            return FBBleApi1.resetRAES().map(s -> true);
                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .doOnNext(result -> subscriber.onNext(95))
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // The flag is cleared just before step reporting is switched back on,
                        // which reverses the enableStepReport(0) that starts the chain.
                        bleServer.otaOrLogout = false;
                        return FBBleApi1.enableStepReport(1);
                    }
                })
                .doOnNext(result -> subscriber.onNext(100))
                .subscribe(new BleServerB52$1$1(this, subscriber), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
    }
}
