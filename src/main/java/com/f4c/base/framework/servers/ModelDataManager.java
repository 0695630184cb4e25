/*
 * Moves a user's health data between the band, the local ORMLite database, Google Fit and the
 * server, all as RxJava 1 observables. Band records come in through saveSyncData and are handed to
 * the per-type servers, and server history comes back through downloadAllHistory inside one
 * transaction. The upload methods read the rows still waiting to be sent, pack them into request
 * objects, post them, and then pass the same rows back to their server. uploadLocalData runs five
 * of these uploads together, and saveRunSport stores one run and then calls uploadRealSport. The
 * two progress methods report through a BehaviorSubject, and their work starts when the method is
 * called, not when the returned observable is subscribed.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.constant.OtherContant;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.sleep.NewCommitSleep;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.models.database.servers.LocationServer;
import com.f4c.base.framework.models.database.servers.SleepServer;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.googlefit.Googlefit;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitBp;
import com.f4c.base.framework.models.newwork.request.CommitHeartRate;
import com.f4c.base.framework.models.newwork.request.CommitRealSport;
import com.f4c.base.framework.models.newwork.request.CommitSportData;
import com.f4c.base.framework.models.newwork.request.LoadBizDataReq;
import com.f4c.base.framework.models.newwork.response.GetGolddata;
import com.f4c.base.framework.models.newwork.response.HeartDay;
import com.f4c.base.framework.models.newwork.response.LoadBizData;
import com.f4c.base.framework.models.newwork.response.SleepListdata;
import com.f4c.base.framework.models.newwork.response.SportListDataReal;
import com.f4c.base.framework.models.newwork.response.SportListdata;
import com.f4c.base.framework.utils.TimeUtil2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.j256.ormlite.misc.TransactionManager;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * model层 和业务继承的数据管理,用于数据的归并分类存储
 */
public class ModelDataManager {

    /**
     * 上传本地和业务关联的数据
     */
    public static Observable<Boolean> uploadLocalData(final Context context, User user) {

        // All five lists are read from the database while this method runs, but the posts are made
        // by the returned observables, so rows saved after this call are not part of this upload.
        Observable<Boolean> observable;

        // Only exceptions thrown while the lists are read and the requests are built land in this
        // catch. Failures of the requests themselves arrive later as errors on the returned
        // observable.
        try {

            HeartRateServer heartRateServer = new HeartRateServer(context);

            List<HeartRate> heartRateList = heartRateServer.getUnSyncHeartRate(user);

            Observable<Boolean> observableSport = uploadSportData(context, user);
            Observable<Boolean> observableRealSport = uploadRealSport(context, user);
            Observable<Boolean> observableSleep = uploadAutoSleepData(context, user);
            Observable<Boolean> observableHeart = uploadHeart(context, user, heartRateList);

            List<BloodPressure> bloodPressureList = new BloodPressureServer().findUnSync(context, user);
            Observable<Boolean> observableBp = uploadBloodPressure(context, user, bloodPressureList);

            // merge runs the five uploads at once and passes on each Boolean as it arrives. reduce
            // folds them with AND and emits one value when all have completed, so true, true,
            // false, true, true gives false. An error from any one upload ends the merged stream
            // with that error instead of false.
            observable = Observable.merge(observableSport, observableRealSport, observableSleep, observableHeart, observableBp)
                    .reduce((a, b) -> a && b)
                    .doOnNext(a -> LogUtil.i("uploadLocalData :" + a));

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while preparing still gives subscribers one value, false, rather than an
            // error.
            observable = Observable.just(false);
        }

        return observable;
    }

    /**
     * 保存现户的手环数据,返回数据保存的进度
     */
    public static Observable<Integer> saveSyncData(Context context, User user, List<BleTools.MonitorData> listMonitorData) {

        LogUtil.i("begin to save data...");

        // The subject carries progress from the io worker to the caller: values up to 100, then
        // completion or an error. The work is subscribed below, before this method returns, so the
        // subject replays its latest value to a caller that subscribes after the work has begun.
        BehaviorSubject<Integer> behaviorSubject = BehaviorSubject.create();

        Observable.create(subscriber -> {

            try {
                LogUtil.i("save saveSportData begin");

                // These three types are collected during the loop and saved with one call each
                // afterwards. A list stays null when no record of its type is present, and that
                // null is what skips its save below.
                ArrayList<BleTools.MonitorData> autoSleepMonitorList = null;
                ArrayList<BleTools.MonitorData> bloodPressureList = null;
                ArrayList<BleTools.MonitorData> rtSportList = null;


                SportServer sportServer = new SportServer(context);
                HeartRateServer heartRateServer = new HeartRateServer(context);


                // Sport and heart-rate records are saved one by one as they are met. Progress uses
                // the zero-based index, so four records give 0, 25, 50 and 75, and 100 comes only
                // after the batched saves. Only these two types report progress. An empty input
                // never divides by zero because the loop body does not run, and a record whose
                // type matches no branch is skipped.
                for (int i = 0; i < listMonitorData.size(); i++) {
                    BleTools.MonitorData monitorData = listMonitorData.get(i);

                    if (monitorData.header.type == OtherContant.datatype_sport) {//保存运动数据
                        sportServer.saveSportData(user, monitorData);
                        behaviorSubject.onNext((int) (100.00 * i / listMonitorData.size()));
                    } else if (monitorData.header.type == OtherContant.datatype_sleep_heartrete) {//保存心拍数据
                        heartRateServer.saveHeartRate(user, monitorData);
                        behaviorSubject.onNext((int) (100.00 * i / listMonitorData.size()));
                    } else if (monitorData.header.type == OtherContant.datatype_sleep_autosleep) {//自动睡眠
                        if (autoSleepMonitorList == null) {
                            autoSleepMonitorList = new ArrayList<>();
                        }
                        autoSleepMonitorList.add(monitorData);
                    } else if (monitorData.header.type == OtherContant.datatype_blood_pressure) {//血压
                        if (bloodPressureList == null) {
                            bloodPressureList = new ArrayList<>();
                        }
                        bloodPressureList.add(monitorData);
                    } else if (monitorData.header.type == OtherContant.datatype_rt) {//实时运动
                        if (rtSportList == null) {
                            rtSportList = new ArrayList<>();
                        }
                        rtSportList.add(monitorData);
                    }
                }

                // The batched saves run in a fixed order: auto sleep first, which is also given
                // the main device from DBDeviceApi, then blood pressure, then real-time sport.
                if (autoSleepMonitorList != null) {//保存自动睡眠
                    SleepServer sleepServer = new SleepServer(context);
                    sleepServer.saveAutoSleepStateMonitorData(user, autoSleepMonitorList, DBDeviceApi.getMainDevice(context));
                }

                if (bloodPressureList != null) {//保存血压
                    BloodPressureServer bloodPressureServer = new BloodPressureServer();
                    bloodPressureServer.saveMonitorData(context, user, bloodPressureList);
                }

                if (rtSportList != null) {//保存实时运动
                    sportServer.saveRtSportData(user, rtSportList);
                }

                // The subject completes on success and ends with the error on any exception.
                behaviorSubject.onNext(100);
                behaviorSubject.onCompleted();

                LogUtil.i("save saveSportData ok");
            } catch (SQLException e) {
                LogUtil.i("save saveSportData " + e);
                e.printStackTrace();
                behaviorSubject.onError(e);
            } catch (Exception e) {
                e.printStackTrace();
                behaviorSubject.onError(e);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberErrorCatch());

        // onBackpressureLatest keeps only the newest progress value when the main thread falls
        // behind. A slow subscriber may therefore skip intermediate percentages, but it still gets
        // the latest one before completion.
        return behaviorSubject.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载所有的历史数据,届面显示下载进度
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static Observable<Integer> downloadAllHistory(Context context, User user, Date startTime, Date endTime) {

        // The user's id is sent as the username, and both dates are sent as UTC strings in
        // timeFormat9.
        LoadBizDataReq req = new LoadBizDataReq();
        req.setUsername(user.getId());
        req.setStartDate(TimeUtil2.getUtcString(SystemContant.timeFormat9, startTime));
        req.setEndDate(TimeUtil2.getUtcString(SystemContant.timeFormat9, endTime));

        // The subject works as in saveSyncData. The chain below is subscribed before this method
        // returns, and the subject replays the latest percentage to a later subscriber.
        BehaviorSubject<Integer> behaviorSubject = BehaviorSubject.create();

        NetWorkApi1.loadBizData(context, req)
                .map(s -> {
                    // 15 is published once the server has replied and before the body is parsed. A
                    // body that fastjson cannot map to LoadBizData raises an exception, which the
                    // subscribe call below routes to the subject as an error.
                    behaviorSubject.onNext(15);
                    return JSON.parseObject(s, LoadBizData.class);
                })
                .concatMap(entity ->
                        Observable.fromCallable(new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                try {
                                    final DatabaseHelper databaseHelper = DatabaseHelper.getDataBaseHelper(context);
                                    // All five kinds of record are written inside one ORMLite
                                    // transaction. If any save throws, callInTransaction rolls
                                    // back what was written through that connection before it
                                    // rethrows.
                                    TransactionManager.callInTransaction(databaseHelper.getConnectionSource(),
                                            new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    LogUtil.i("开始保存数据...");
                                                    // total adds up the sizes of all five lists, with a
                                                    // null list counting as zero. current rises by one
                                                    // after each saved item across every list, so the
                                                    // progress runs over the five lists as one sequence.
                                                    int total = 0;
                                                    int current = 0;
                                                    //设置总进度
                                                    total += entity.getSports() != null ? entity.getSports().size() : 0;
                                                    total += entity.getRtsports() != null ? entity.getRtsports().size() : 0;
                                                    total += entity.getDayHeartrates() != null ? entity.getDayHeartrates().size() : 0;
                                                    total += entity.getSleeps() != null ? entity.getSleeps().size() : 0;
                                                    total += entity.getBpLD() != null ? entity.getBpLD().size() : 0;

                                                    SportServer sportServer = new SportServer(context);
                                                    //保存运动数据
                                                    if (entity.getSports() != null) {
                                                        for (SportListdata sportListdata : entity.getSports()) {
                                                            sportServer.saveFromNetworkResponse(user, sportListdata);
                                                            current++;
                                                            // Example: 3 sports, 1 real sport, 0 heart days, 1
                                                            // sleep and 0 blood-pressure entries give a total of
                                                            // 5, so the values are 20, 40, 60, 80 and 100. The
                                                            // cast truncates, so 1 of 3 gives 33. A zero total
                                                            // never reaches this line because every loop is then
                                                            // empty.
                                                            int b = (int) (1.0 * current / total * 100);//计算进度
                                                            behaviorSubject.onNext(b);
                                                        }
                                                    }

                                                    LogUtil.i("结束运动数据...");
                                                    //保存专项运动
                                                    if (entity.getRtsports() != null) {
                                                        for (SportListDataReal sportListDataReal : entity.getRtsports()) {
                                                            // Real-time sport entries go through
                                                            // saveFromNetworkResponse1 of the same SportServer
                                                            // that saved the daily sports above.
                                                            sportServer.saveFromNetworkResponse1(user, sportListDataReal);
                                                            current++;
                                                            int b = (int) (1.0 * current / total * 100);//计算进度
                                                            behaviorSubject.onNext(b);
                                                        }
                                                    }

                                                    LogUtil.i("结束专项数据...");
                                                    //保存心率
                                                    HeartRateServer heartRateServer = new HeartRateServer(context);
                                                    if (entity.getDayHeartrates() != null) {
                                                        for (HeartDay heartDay : entity.getDayHeartrates()) {
                                                            // Each HeartDay is passed whole to saveHeartRate, so
                                                            // the count moves once per day and not once per
                                                            // reading.
                                                            heartRateServer.saveHeartRate(user, heartDay);
                                                            current++;
                                                            int b = (int) (1.0 * current / total * 100);//计算进度
                                                            behaviorSubject.onNext(b);
                                                        }
                                                    }

                                                    LogUtil.i("结束心率数据...");
                                                    //保存睡眠数据
                                                    SleepServer sleepServer = new SleepServer(context);
                                                    if (entity.getSleeps() != null) {
                                                        for (SleepListdata sleepListdata : entity.getSleeps()) {
                                                            sleepServer.saveFromNetworkResponse(user, sleepListdata);
                                                            current++;
                                                            int b = (int) (1.0 * current / total * 100);//计算进度
                                                            behaviorSubject.onNext(b);
                                                        }
                                                    }

                                                    LogUtil.i("结束睡眠数据...");
                                                    BloodPressureServer bloodPressureServer = new BloodPressureServer();
                                                    if (entity.getBpLD() != null) {
                                                        for (CommitBp bp : entity.getBpLD()) {
                                                            // Only the BloodPressure list inside each CommitBp
                                                            // is saved. The progress step is one per CommitBp,
                                                            // whatever the length of that list.
                                                            bloodPressureServer.saveNetworkResponse(context, user, bp.getBloodPressure());
                                                            current++;
                                                            int b = (int) (1.0 * current / total * 100);//计算进度
                                                            behaviorSubject.onNext(b);
                                                        }
                                                    }
                                                    LogUtil.i("结束血压数据...");
                                                    return null;
                                                }
                                            });
                                    // Reached only after the transaction commits. On failure the
                                    // subject ends with the error, and the callable returns false.
                                    behaviorSubject.onNext(100);
                                    behaviorSubject.onCompleted();
                                    LogUtil.i("保存所有数据结束...");
                                    return true;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    LogUtil.i("结束..." + e);
                                    behaviorSubject.onError(e);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    behaviorSubject.onError(e);
                                }
                                return false;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                .subscribe(x -> {
                }, behaviorSubject::onError);
        // Errors from the request or from parsing reach the subject through the subscribe call
        // above. The caller gets that subject observed on the main thread, which keeps only the
        // newest unread percentage.
        return behaviorSubject.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传Google fit数据
     *
     * @param googleApiClient API
     * @param user            用户
     */
    public static Observable<Boolean> uploadGooglefitData(final Context context, GoogleApiClient googleApiClient, User user) {

        try {
            // Only the sports that getGoogleFitSport returns are written. An empty list gives true
            // without any call to Google Fit.
            final SportServer sportServer = new SportServer(context);

            final List<Sport> sportList = sportServer.getGoogleFitSport(user);

            if (sportList.size() == 0) {
                LogUtil.i("没有新的Google fit数据");
                return Observable.just(true);
            } else {
                // Distance is recalculated from the step count and the user's height, then
                // truncated to int. The calorie must come after it, because it is computed from
                // the user's weight and the distance just set on the same entity.
                for (Sport sport : sportList) {
                    sport.setDistance((int) DBSportApi.getDistanceByStep(sport.getStepCount(), user.getHeight()));
                    sport.setCalorie(DBSportApi.getCalorie(user.getWeight(), sport.getDistance()));
                }

                // Starting from just(true) and using concatMap defers Googlefit.writeStep until
                // subscription, so nothing is written to Google Fit unless the caller subscribes.
                return Observable.just(true)
                        .concatMap(aBoolean -> Googlefit.writeStep(context, googleApiClient, sportList))
                        .doOnNext(aBoolean -> LogUtil.i("google fit save ok"))
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The rows are updated only when writeStep reports true, so after
                                // a false they come back on the next call. An SQLException here is
                                // only printed, and the value from writeStep still reaches the
                                // subscriber.
                                if (aBoolean) {
                                    try {
                                        sportServer.updateGoogleFitSport(sportList);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

            }
        } catch (SQLException e) {
            // Only a failure in getGoogleFitSport lands here, giving false rather than an error.
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * 上传未同步的运动数据
     */
    public static Observable<Boolean> uploadSportData(final Context context, User user) {

        try {

            //获取需要同步的数据
            final SportServer sportServer = new SportServer(context);

            final List<Sport> sportList = sportServer.getUnSyncSport(user);

            if (sportList.size() == 0) {
                LogUtil.i("没有新的运动数据");
                return Observable.just(true);
            } else {

                // All unsynced sports go into a single Day. Its detail list holds one entry per
                // sport, in the order the query returned them.
                CommitSportData commitSportData = new CommitSportData();
                commitSportData.setUsername(user.getId());
                commitSportData.setSportdata(new ArrayList<>());
                CommitSportData.Day day = new CommitSportData.Day();
                commitSportData.getSportdata().add(day);
                day.setDetail(new ArrayList<>());
                for (Sport sport : sportList) {
                    CommitSportData.Detail detail = new CommitSportData.Detail();
                    day.getDetail().add(detail);

                    detail.setStartTime(TimeUtil2.getUtcString(SystemContant.timeFormat9, sport.getStartTime()));
                    detail.setEndTime(TimeUtil2.getUtcString(SystemContant.timeFormat9, sport.getEndTime()));

                    // Distance and calorie are recalculated as in uploadGooglefitData and set on
                    // the entity itself. The values sent therefore match those on the entities
                    // later passed to updateSport.
                    sport.setDistance((int) DBSportApi.getDistanceByStep(sport.getStepCount(), user.getHeight()));
                    sport.setCalorie(DBSportApi.getCalorie(user.getWeight(), sport.getDistance()));

                    detail.setCalorie(sport.getCalorie());
                    detail.setDistance(sport.getDistance());
                    detail.setMode(sport.getMode());
                    // aerobics is sent as the string 1 for true and 0 for false. The sport's type
                    // code goes into state and its mode into mode.
                    detail.setLivenCode(sport.getAerobics() ? "1" : "0");
                    detail.setStep(sport.getStepCount());
                    detail.setState(sport.getTypeCode());
                }

                // The false seed is discarded. concatMap only puts off the call to commitSportData
                // until subscription.
                return Observable.just(false)
                        .concatMap(aBoolean -> NetWorkApi1.commitSportData(context, commitSportData))
                        .map(new Func1<String, List<GetGolddata>>() {
                            @Override
                            public List<GetGolddata> call(String s) {
                                // The reply is parsed as a list of GetGolddata and only logged. If
                                // fastjson cannot parse the body, the stream ends with an error
                                // before updateSport runs.
                                List<GetGolddata> getGolddataList = JSON.parseArray(s, GetGolddata.class);
                                LogUtil.i("uploadSportData + response = " + getGolddataList);
                                return getGolddataList;
                            }
                        })
                        .doOnNext(new Action1<List<GetGolddata>>() {
                            @Override
                            public void call(List<GetGolddata> getGolddataList) {
                                try {
                                    // Any parsed reply leads to updateSport on every row that was
                                    // sent. An SQLException is printed, and the stream still emits
                                    // true.
                                    sportServer.updateSport(sportList);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .map(new Func1<List<GetGolddata>, Boolean>() {
                            @Override
                            public Boolean call(List<GetGolddata> getGolddataList) {
                                return true;
                            }
                        });
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * 上传未同步的睡眠数据
     */
    public static Observable<Boolean> uploadAutoSleepData(final Context context, User user) {

        try {
            final SleepServer sleepServer = new SleepServer(context);

            List<Sleep> sleepList = sleepServer.getAllUnsynSleep(user);

            // This check is the same as an empty test. With no unsynced sleep, nothing is sent.
            if (sleepList.size() <= 0) {
                LogUtil.e("没有新的睡眠数据");
                return Observable.just(true);
            }

            for (Sleep mSleep : sleepList) {
                LogUtil.e("睡眠，" + "StartTime = " + mSleep.getStartTime() + ",endTime = " + mSleep.getEndTime() + ",total = " + mSleep.getTotalDuration());
            }

            NewCommitSleep newCommitSleep = new NewCommitSleep();
            newCommitSleep.setUsername(user.getId());
            ArrayList<NewCommitSleep.upLoadsleep> sleep_list = new ArrayList<>();

            for (int i = 0; i < sleepList.size(); i++) {
                Sleep slp = sleepList.get(i);
                NewCommitSleep.upLoadsleep mSleep = new NewCommitSleep.upLoadsleep();
                // Times use timeFormat7 in UTC, and the total duration goes into gtime. Quantity
                // and wakeup are always sent as 0.
                mSleep.setSleepTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, slp.getStartTime()));
                mSleep.setGtime(slp.getTotalDuration());
                mSleep.setQuantity(0.0f);
                mSleep.setWakeup(0);
                mSleep.setWakeupTIme(TimeUtil2.getUtcString(SystemContant.timeFormat7, slp.getEndTime()));

                List<NewCommitSleep.sleepState> mOriginalStateList = new ArrayList<>();
                // Each stored SleepState becomes one entry with its own start and end times and
                // the code that SleepState.State.state2Code gives for its state.
                for (SleepState state : slp.getSleepStates()) {
                    NewCommitSleep.sleepState mOriginalState = new NewCommitSleep.sleepState();
                    mOriginalState.setStartTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, state.getStartTime()));
                    mOriginalState.setEndTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, state.getEndTime()));
                    mOriginalState.setStateCode(SleepState.State.state2Code(state.getState()));
                    mOriginalStateList.add(mOriginalState);
                }
                mSleep.setSleepState(mOriginalStateList);

                sleep_list.add(mSleep);
            }

            newCommitSleep.setSleep(sleep_list);


            // commitSleepData is called while this method runs, whereas uploadSportData waits for
            // subscription. After a reply, whatever its content, the rows are passed to
            // saveUnsyncSleep.
            return NetWorkApi1.commitSleepData(context, newCommitSleep)
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            try {
                                // A new SleepServer handles the same sleepList that was read
                                // above. An SQLException is logged and printed, and true is
                                // emitted anyway.
                                SleepServer mSleepServer = new SleepServer(context);
                                mSleepServer.saveUnsyncSleep(sleepList);
                            } catch (SQLException e) {
                                LogUtil.e("error in saveUnsyncSleep");
                                e.printStackTrace();
                            }
                            return true;
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Boolean aBoolean) {
                            // This fromCallable always yields true. Because it is subscribed on
                            // Schedulers.io(), the rest of the caller's chain receives the value
                            // on an io thread.
                            return Observable.fromCallable(new Callable<Boolean>() {
                                @Override
                                public Boolean call() {
                                    return true;
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    });

        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    @NonNull
    private static Observable<Boolean> uploadHeart(final Context context, User user, final List<HeartRate> heartRateList) {
        // The caller passes a non-null list. An empty list returns true without building or
        // sending a request.
        CommitHeartRate commitHeartRate = new CommitHeartRate();
        final Observable<Boolean> observableHeart;
        if (heartRateList.size() > 0) {
            commitHeartRate.setUsername(user.getId());
            commitHeartRate.setDayHeartrates(new ArrayList<>());
            commitHeartRate.getDayHeartrates().add(new CommitHeartRate.HeartRateDay());
            commitHeartRate.getDayHeartrates().get(0).setHeartrates(new ArrayList<>());
            // The first and last elements set the day's start and end, so the order of the list
            // decides these bounds. All times use timeFormat7s in UTC.
            HeartRate start = heartRateList.get(0);
            HeartRate end = heartRateList.get(heartRateList.size() - 1);
            String startTime = TimeUtil2.getUtcString(SystemContant.timeFormat7s, start.getTime());
            String endTime = TimeUtil2.getUtcString(SystemContant.timeFormat7s, end.getTime());
            commitHeartRate.getDayHeartrates().get(0).setStartTime(startTime);
            commitHeartRate.getDayHeartrates().get(0).setEndTime(endTime);
            // Every reading becomes one entry in the single day, carrying its value as gv, its
            // time as gt and its type.
            for (HeartRate heart : heartRateList) {
                CommitHeartRate.HeartRate heartRate = new CommitHeartRate.HeartRate();
                commitHeartRate.getDayHeartrates().get(0).getHeartrates().add(heartRate);
                heartRate.setGv(heart.getValue());
                heartRate.setGt(TimeUtil2.getUtcString(SystemContant.timeFormat7s, heart.getTime()));
                heartRate.setType(heart.getType());
            }
            observableHeart = NetWorkApi1.commitHeartRateData(context, commitHeartRate)
                    .map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return true;
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Boolean aBoolean) {
                            // After any reply, the readings are passed to saveSyncHeartRate on an
                            // io thread. An SQLException is printed and the result is still true.
                            return Observable.fromCallable(new Callable<Boolean>() {
                                @Override
                                public Boolean call() {
                                    try {
                                        HeartRateServer server = new HeartRateServer(context);
                                        server.saveSyncHeartRate(heartRateList);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    });
        } else {
            LogUtil.i("没有新的心率数据");
            observableHeart = Observable.just(true);
        }
        return observableHeart;
    }

    @NonNull
    private static Observable<Boolean> uploadBloodPressure(final Context context, User user, final List<BloodPressure> list) {
        // The request is filled in only when the list has items.
        CommitBp commitBp = new CommitBp();
        if (list.size() > 0) {
            commitBp.setUsername(user.getId());
            commitBp.setBloodPressure(new ArrayList<>());
            for (BloodPressure item : list) {
                CommitBp.BloodPressure a = new CommitBp.BloodPressure();
                commitBp.getBloodPressure().add(a);
                a.setGt(TimeUtil2.getUtcString(SystemContant.timeFormat7s, item.getTime()));
                a.setDp(item.getDiastolic());
                a.setSp(item.getSystolic());
            }

        }
        // Only one branch of the conditional is evaluated, so commitBloodPressure is not called
        // for an empty list. Otherwise any reply maps to true, and the same items go to saveSync
        // on an io thread; an SQLException there is printed and true is still returned.
        return list.size() == 0 ? Observable.just(true) :
                NetWorkApi1.commitBloodPressure(context, commitBp)
                        .map(s -> true)
                        .concatMap(aBoolean -> Observable.fromCallable(() -> {
                            try {
                                BloodPressureServer server = new BloodPressureServer();
                                server.saveSync(context, list);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }).subscribeOn(Schedulers.io()));
    }

    /**
     * 上传未同步的真实运动数据,同步时,通过起始时间获取轨迹点和心率数据
     */
    public static Observable<Boolean> uploadRealSport(final Context context, User user) {

        Observable<Boolean> observable;

        try {
            final SportServer sportServer = new SportServer(context);
            LocationServer locationServer = new LocationServer(context);

            HeartRateServer heartRateServer = new HeartRateServer(context);

            // getUnSyncRealSport takes no user, so its own query decides which runs are included.
            // The user supplies only the username and the heart-rate lookup.
            final List<SportReal> realsportlist = sportServer.getUnSyncRealSport();
            final CommitRealSport posts = new CommitRealSport();
            posts.setUsername(user.getId());
            posts.setRtsportdata(new ArrayList<>());

            // A single RTsportdata holds every run as a Detail, so one request carries all of
            // them.
            posts.getRtsportdata().add(new CommitRealSport.RTsportdata());
            posts.getRtsportdata().get(0).detail = new ArrayList<>();

            for (int i = 0; i < realsportlist.size(); i++) {
                CommitRealSport.Detail oneItem = new CommitRealSport.Detail();

                oneItem.location = new ArrayList<>();
                oneItem.heartrates = new ArrayList<>();

                SportReal oneEntry = realsportlist.get(i);

                // Scalar fields are copied straight from the stored run. getFreqland is sent as
                // foreland, and both times use timeFormat9 in UTC.
                oneItem.calorie = oneEntry.getCalorie();
                oneItem.distance = oneEntry.getDistance();
                oneItem.endTime = TimeUtil2.getUtcString(SystemContant.timeFormat9, oneEntry.getEndTime());
                oneItem.startTime = TimeUtil2.getUtcString(SystemContant.timeFormat9, oneEntry.getStartTime());
                oneItem.foreland = oneEntry.getFreqland();
                oneItem.freq = oneEntry.getFreq();
                oneItem.step = oneEntry.getStepCount();
                oneItem.pace = oneEntry.getPace();
                oneItem.speed = oneEntry.getSpeed();

                // Track points are looked up by the run's start and end times alone. x becomes
                // longitude and y becomes latitude, and direct is copied only when it is present,
                // otherwise it is left unset.
                List<Location1> locations = locationServer.getLocations(oneEntry.getStartTime(), oneEntry.getEndTime());

                if (locations != null) {
                    for (Location1 loc : locations) {
                        CommitRealSport.Location locItem = new CommitRealSport.Location();
                        locItem.longitude = loc.getX().floatValue();
                        locItem.latitude = loc.getY().floatValue();

                        if (loc.getDirect() != null) {
                            locItem.direct = loc.getDirect().intValue();
                        }
                        locItem.speed = loc.getSpeed().intValue();
                        locItem.time = TimeUtil2.getUtcString(SystemContant.timeFormat9, loc.getTime());
                        oneItem.location.add(locItem);
                    }
                }

                // Heart rates for this user between the same two times are attached to the run,
                // with the value sent as a string.
                List<HeartRate> hearts = heartRateServer.getRunHeartRate(user, oneEntry.getStartTime(), oneEntry.getEndTime());
                if (hearts != null) {
                    for (HeartRate heartRate : hearts) {
                        CommitRealSport.HeartRate heartRate1 = new CommitRealSport.HeartRate();
                        heartRate1.gt = TimeUtil2.getUtcString(SystemContant.timeFormat9, heartRate.getTime());
                        heartRate1.gv = heartRate.getValue().toString();
                        heartRate1.type = heartRate.getType();
                        oneItem.heartrates.add(heartRate1);
                    }
                }

                posts.getRtsportdata().get(0).detail.add(oneItem);
            }

            // An empty detail list means getUnSyncRealSport returned nothing, so no request is
            // made and the result is true.
            if (posts.getRtsportdata().get(0).detail.size() == 0) {
                LogUtil.i("无新专项运动数据");
                observable = Observable.just(true);
            } else {

                // Any reply leads to setRealSportSynced on every run that was sent. An
                // SQLException there is printed and the result is still true.
                observable = NetWorkApi1.commitRealSport(context, posts)
                        .map(s -> {

                            try {
                                sportServer.setRealSportSynced(realsportlist);//设置同步状态
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            return true;
                        });
            }
        } catch (SQLException e) {
            // Only an SQLException from the reads is caught here; other exceptions reach the
            // caller.
            e.printStackTrace();
            observable = Observable.just(false);
        }

        return observable;
    }

    /**
     * 保存跑步数据到本地,当所有数据保存完成之后,再上传到服务器
     */
    public static Observable<Boolean> saveRunSport(Context context, User user, SportReal sportReal, ArrayList<HeartRate> heartRateList, List<Location1> locationList) {

        // fromCallable delays the save until subscription. uploadRealSport is likewise called
        // inside concatMap, so its database reads happen after this save and see the rows it
        // wrote, together with any other unsynced runs.
        Observable<Boolean> saveJob = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The run, its heart rates and its track points are saved in that order, with no
                // transaction around them here. An SQLException at any step skips the later saves
                // and yields false. heartRateList must be non-null, because its size is logged.
                try {
                    SportServer sportServer = new SportServer(context);
                    HeartRateServer heartRateServer = new HeartRateServer(context);
                    LocationServer locationServer = new LocationServer(context);
                    sportServer.saveRealSport(user, sportReal);
                    heartRateServer.saveSportHeartRate(heartRateList);
                    locationServer.saveLocations(locationList);

                    LogUtil.i("save sport data ok" + "heartRate size = " + heartRateList.size());

                    return true;
                } catch (SQLException e) {
                    LogUtil.i("save sport data error " + e);
                    e.printStackTrace();
                    return false;
                }
            }
        });
        // The save runs on the main thread when subscribed. The upload then follows on the same
        // thread, whose looper the HTTP client's handler needs, whatever the save returned, so it
        // still runs after a failed save.
        return saveJob.subscribeOn(AndroidSchedulers.mainThread())
                .concatMap(aBoolean -> ModelDataManager.uploadRealSport(context, user));
    }

}
