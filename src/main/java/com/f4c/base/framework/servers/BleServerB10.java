/*
 * Drives one kind of band over BLE for the shared BleServer contract, chaining FBBleApi1 commands
 * (and FBBleApi2 for firmware upgrade) with RxJava 1 concatMap so each command starts only after
 * the previous one emits. Connecting checks the service, turns on notifications and then sets
 * preparedOK; binding, syncing and settings calls assume that link is up. The otaOrLogout flag
 * links two flows: prepareOTA sets it, and the next syncData reads it to write the day's stored
 * step count back to the device, then clears it. Several overrides emit a fixed value without
 * sending any command.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.os.Handler;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.bluetooth.FBBleApi1;
import com.f4c.base.framework.models.bluetooth.FBBleApi2;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.utils.TimeUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Holds no fields of its own; it uses context, productname, preparedOK and otaOrLogout from
 * BleServer.
 */
public class BleServerB10 extends BleServer{

    /**
     * Passes both arguments to BleServer unchanged; no extra setup is done here.
     */
    public BleServerB10(Context activity,String s) {
        super(activity,s);
    }

    @Override
    public Observable<Boolean> bindToCurrentDevice(long timeOut,final BtDev dev) {
        // The sequence is bind, read serial, enable, then store the device and turn on
        // auto-connect for its MAC, then read the firmware version into the main device record,
        // and finally push the local time and time zone. Each doOnNext runs once per value that
        // enable emits, so the database write happens before any version or time command.
        return FBBleApi1.bind(context).concatMap(s->FBBleApi1.getSn())
                .concatMap(s-> FBBleApi1.enable())
                .doOnNext(answer-> DBDeviceApi.addDevice(context,dev.getProductorname(),dev.getMac()))
                .doOnNext(answer-> BleManager.instance(context).setAutoConnect(true,dev.getMac()))
                .concatMap(answer-> getBtVer(DBDeviceApi.getMainDevice(context)))
                .concatMap(answer-> FBBleApi1.setTime(TimeUtil2.getLocalString(SystemContant.timeFormat9, new Date())))
                .concatMap(answer-> FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()));
    }

    @Override
    public Observable<Boolean> connectToMac(String mac,long timeOut,boolean autoReconnect) {
        // The base connection must emit before the service check runs. preparedOK becomes true
        // only when the check and notify setup both emit, so an error at either step leaves it
        // unchanged.
        return super.connectToMac(mac, timeOut,autoReconnect).concatMap(r-> checkService(FBBleApi1.UUID_SERVER))
                .concatMap(r-> turnonNotify())
                .doOnNext(r->preparedOK=true);
    }

    @Override
    public Observable<Boolean> connectToMacWithoutScan(String mac,long timeOut,boolean autoReconnect) {
        // This is the same post-connect preparation as connectToMac, applied after the base
        // connect that skips the scan.
        return super.connectToMacWithoutScan(mac, timeOut,autoReconnect).concatMap(r-> checkService(FBBleApi1.UUID_SERVER))
                .concatMap(r-> turnonNotify())
                .doOnNext(r->preparedOK=true);
    }

    private Observable<Boolean> turnonNotify(){
        BleManager bleManager= BleManager.instance(context);
        // Merging subscribes to the response-characteristic notify and the version notify
        // together, and reduce with & folds every emitted flag into one result. For example, true
        // from the first and false from the second yields a single false.
        return Observable.merge(bleManager.enableCharacteristicNotify(FBBleApi1.UUID_SERVER.toString(), FBBleApi1.UUID_RESPONSE.toString(), null),
                FBBleApi1.turnOnVersionNotify()).reduce((b1, b2) -> b1 & b2);
    }

    @Override
    public Observable<Boolean> bindWithMac(final String mac,long timeOut) {
        // Connects with auto-reconnect off. It then reads the serial, enables the device, saves it
        // under the base productname, and sets time and time zone, in that order.
        return connectToMac(mac,timeOut,false).concatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean aBoolean) {
                return FBBleApi1.getSn();
            }
        }).concatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String s) {
                return FBBleApi1.enable();
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                DBDeviceApi.addDevice(context,productname,mac);
                // This emits false on purpose. The value is ignored by the next step, which sets
                // time and time zone through FBBleApi1.
                return Observable.just(false);
            }
        }).concatMap(s-> FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date())))
                .concatMap(s->FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure along the chain drops the link, so a failed bind does not
                        // leave the device connected.
                        BleManager.instance(context).disconnectConnection();
                    }
                });
    }

    @Override
    public Observable<Boolean> syncSetting() {
        // Emits true without sending any command.
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> syncData(final Handler handler) {
        // Nothing runs until subscribed. Each subscription starts an inner chain that forwards
        // progress percentages to the outer subscriber. Step reporting is paused first with 0 and
        // resumed at the end with 1. Records from syncData are collected with toList so
        // saveSyncData receives them all at once. Progress inside the device sync maps to 30 plus
        // 0.4 times its value, truncated by the int cast; a value of 50 reports 50. The save phase
        // maps to 70 plus 0.2 times its value, so 50 reports 80.
        return Observable.create((Observable.OnSubscribe<Integer>) subscriber -> FBBleApi1.enableStepReport(0)
                .concatMap(result -> FBBleApi1.stepStore())
                .doOnNext(result -> subscriber.onNext(1*10))
                .concatMap(result -> FBBleApi1.getStep())
                .doOnNext(result -> subscriber.onNext(2*10))
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The live step count read just before the history sync is stored as the
                        // current pace.
                        DBSportApi.savePace(context,integer);
                    }
                })
                .doOnNext(r->subscriber.onNext(3*10))
                .concatMap(s-> FBBleApi1.syncData().doOnNext(p->subscriber.onNext((int) (30+p.getProgress()*0.4))).toList())
                .doOnNext(r->subscriber.onNext(7*10))
                .concatMap(datas->ModelDataManager.saveSyncData(context, DBUserApi.getLoginUser(context), datas)
                        .doOnNext(p->subscriber.onNext((int) (70+p*0.2))).toList().map(result->true))
                .doOnNext(result -> subscriber.onNext(9*10))
                .concatMap(result -> {
                    // The time is built as fourteen digits in the default zone, for example
                    // 20240105093000 for 09:30:00.
                    SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
                    format.setTimeZone(TimeZone.getDefault());
                    return FBBleApi1.setTime(format.format(new Date()));
                })
                .doOnNext(result -> subscriber.onNext(9*10+3))
                .concatMap(result -> FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()))
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean result) {
                        // The day's count is read even when the flag is off, but it is only saved
                        // and sent when otaOrLogout is true.
                        int step=DBSportApi.getStepOfDay(context,new Date());
                        Observable<Boolean> observable;
                        if(otaOrLogout){
                            DBSportApi.savePace(context,step);
                            observable= FBBleApi1.setStep(step);
                        }else {
                            observable= Observable.just(true);
                        }
                        return observable;
                    }
                })
                .doOnNext(result -> subscriber.onNext(9*10+5))
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean result) {
                        // Clearing the flag here means the step restore runs once per prepareOTA,
                        // and only after every earlier step succeeded.
                        otaOrLogout=false;
                        return FBBleApi1.enableStepReport(1);
                    }
                }).doOnNext(result -> subscriber.onNext(10*10))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // The outer stream completes when the final enableStepReport emits. An
                        // error at any step reaches the outer subscriber through onError instead.
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }));
    }

    @Override
    public Observable<Boolean> getBtVer(final BtDev dev) {
        // Reads the raw version string and parses it with FBDBTools. It copies three parsed fields
        // onto dev, persists dev, and then emits true in place of the parsed object.
        return FBBleApi1.getVer().map(new Func1<String, FBDBTools.BtDevVersion>() {
            @Override
            public FBDBTools.BtDevVersion call(String s) {
                return FBDBTools.parseBtDevVer(s);
            }
        }).doOnNext(new Action1<FBDBTools.BtDevVersion>() {
            @Override
            public void call(FBDBTools.BtDevVersion btDevVersion) {
                // String concatenation turns each parsed field into text, whatever its type,
                // before it is stored on the device record.
                dev.setNordicVersion(""+btDevVersion.verName);
                dev.setCoreVersion(""+btDevVersion.verCode);
                dev.setProductor(""+btDevVersion.marksCode);
                DBDeviceApi.updateDevice(context,dev);
            }
        }).map(new Func1<FBDBTools.BtDevVersion, Boolean>() {
            @Override
            public Boolean call(FBDBTools.BtDevVersion btDevVersion) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> beginToRun() {
        // Emits true without contacting the device.
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> stopRun() {
        // Emits 0 without contacting the device.
        return Observable.just(0);
    }

    @Override
    public Observable<Object> findPhoneFlag(boolean isOpen) {
        // Emits true; isOpen is not sent anywhere.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> musicFlag(boolean isOpen) {
        // Emits true; isOpen is not sent anywhere.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> prepareOTA(BtDev dev){
        // Reconnect mode is turned off before any command is sent. The steps then store the step
        // count, enter upgrade mode and reset the device, and the result is delayed by 2000 ms.
        return Observable.just(true).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                BleManager.instance(context).setReconnectMode(false,null);
            }
        }).concatMap(result -> FBBleApi1.stepStore())
                .concatMap(result -> FBBleApi2.setUpgradeMode())
                .concatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean aBoolean) {
                        return FBBleApi2.setDeviceReset();
                    }
                }).delay(2000, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Setting the flag on success makes the next syncData write the locally
                        // stored step count back to the device.
                        otaOrLogout=true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The flag is also set when any step fails, so the step restore still
                        // happens on the next sync; the error itself is still passed downstream.
                        otaOrLogout=true;
                    }
                }).map(old->true);
    }

    @Override
    public Observable<Integer> getPower() {
        // The battery value from FBBleApi1 is passed through unchanged.
        return FBBleApi1.getBattery();
    }



    @Override
    public Observable<Boolean> setSportAim() {
        // A goal-reminder setting of "01" or "1" sends the stored sport aim as decimal text, so an
        // aim of 8000 sends "8000". Any other value, including null, sends "00000".
        String sportString=DBUserApi.getGoalRemindString(context);
        String sport="00000";
        if("01".equals(sportString) || "1".equals(sportString)){
            sport=""+DBUserApi.getSportAim(context);
        }
        return FBBleApi1.setSportAim(sport);
    }

    @Override
    public Observable<Boolean> locatingBand() {
        // This is a direct pass-through to the band-locating command.
        return FBBleApi1.LocatingBand();
    }

    @Override
    public Observable<Boolean> smsIncoming() {
        // This is a direct pass-through to the SMS-incoming command.
        return FBBleApi1.setSmsIncoming();
    }

    @Override
    public Observable<Boolean> saveHandup(String handup0) {
        // The setting is saved locally in both outcomes, with true after the device accepts it and
        // false when the command errors. The error still reaches the caller.
        return FBBleApi1.setHandup(handup0).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveHandupString(context,handup0,true);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveHandupString(context,handup0,false);
            }
        });
    }

    @Override
    public Observable<Boolean> saveHrMonitor(String hrMoniter) {
        // This follows the same pattern as saveHandup: the heart-rate string is saved with true on
        // success or false on error, and the error is still propagated.
        return FBBleApi1.setHrMonitor(hrMoniter).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveHeartRateMonitingString(context,hrMoniter,true);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveHeartRateMonitingString(context,hrMoniter,false);
            }
        });
    }

    @Override
    public Observable<Boolean> saveLongSit(String longsit) {
        // The long-sit string is saved with true after the device accepts it and with false if
        // setSitAlarm errors.
        return FBBleApi1.setSitAlarm(longsit).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DBUserApi.saveLongSitString(context,longsit,true);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DBUserApi.saveLongSitString(context,longsit,false);
            }
        });
    }

    @Override
    public Observable<Boolean> saveAlarm(final String alarm1, final String alarm2) {
        // A null alarm skips its clock command and passes true on. For example, a null alarm1 with
        // a non-null alarm2 sends only clock 2. Both strings, nulls included, are then saved
        // locally, and the save's return value becomes the emitted result.
        return Observable.just(alarm1).concatMap(new Func1<String, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(String s) {
                return s!=null? FBBleApi1.setAlarmClock1(s):Observable.just(true);
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                return alarm2!=null? FBBleApi1.setAlarmClock2(alarm2):Observable.just(true);
            }
        }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Boolean aBoolean) {
                boolean flag= DBUserApi.saveAlarmString(context,alarm1,alarm2,false);
                return Observable.just(flag);
            }
        });
    }

    @Override
    public Observable<Boolean> pushMsg(final String param1, final String param2, final String param3, final String param4) {
        // Step reporting is paused around the push and re-enabled after it. Whatever the push and
        // re-enable emit, the caller receives true.
        return FBBleApi1.enableStepReport(0).concatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean aBoolean) {
                return FBBleApi1.pushMsg(param1,param2,param3,param4);
            }
        }).concatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                return FBBleApi1.enableStepReport(1);
            }
        }).map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> pushMsgRequest(final String param) {
        // Emits true; param is not sent.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> pushByte(byte[] buffer) {
        // Emits true; the buffer is not sent.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> setCameraFlat(int camera) {
        // This passes the camera value straight to the device command.
        return FBBleApi1.setcCameraFlag(camera);
    }


    @Override
    public Observable<Object> synMusicFlag(int i) {
        // The value is passed unchanged to the music-flag sync.
        return FBBleApi1.syncMusicFlag(i);
    }

    @Override
    public Observable<Object> setAntLostFlag(boolean isOpen) {
        // The boolean is sent as 1 for open and 0 for closed.
        return FBBleApi1.setAntLostFlag(isOpen?1:0);
    }

    @Override
    public Observable<Object> setTWhours(boolean is24WH) {
        // Emits true; the 12/24-hour choice is not sent.
        return Observable.just(true);
    }

    @Override
    public Observable<Object> setBandUnit(int unit) {
        // Emits true; the unit is not sent.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> testAllBleCmd(String mac) {
        // Runs a fixed script after a 30000 ms connect. Because concatMap runs the remaining steps
        // once for each item that syncData emits, the run-parameter and later commands repeat per
        // item. Each item waits 30000 ms between run parameters 1 and 0, and 10000 ms while step
        // reporting is on. The script ends with a battery read mapped to true.
        return connectToMac(mac, 30000, false).concatMap(result->FBBleApi1.bind(context))
                .concatMap(result->FBBleApi1.getSn())
                .concatMap(s-> FBBleApi1.getVer()).concatMap(result-> FBBleApi1.enable())
                .concatMap(result->FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date())))
                .concatMap(result->FBBleApi1.syncData()).concatMap(monitorData-> FBBleApi1.setRunParam(1))
                .delay(30000, TimeUnit.MILLISECONDS).concatMap(s-> FBBleApi1.setRunParam(0))
                .concatMap(s-> FBBleApi1.setAlarmClock1("0,20,11111110,0700"))
                .concatMap(result-> FBBleApi1.setAlarmClock2("0,20,11111110,0700"))
                .concatMap(result-> FBBleApi1.setSitAlarm("030,0800,1700,0"))
                .concatMap(result-> FBBleApi1.enableStepReport(1))
                .delay(10000, TimeUnit.MILLISECONDS)
                .concatMap(result-> FBBleApi1.enableStepReport(0))
                .concatMap(result-> FBBleApi1.getBattery()).map(old->true);
    }
}
