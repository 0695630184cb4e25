/*
 * Implements blood-pressure reading, settings sync and message push for the F8 band on top of the
 * B52 server it extends. Each one calls static FBBleApi1 device commands and returns an RxJava
 * observable. Readings are saved for the logged-in user through BloodPressureServer and
 * HeartRateServer. Settings go out as a strict sequence, each command starting only after the
 * previous one emits.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.models.bluetooth.FBBleApi1;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.utils.SystemUtil;

import java.text.DecimalFormat;
import java.util.Date;

import rx.Observable;

public class BleServerF8 extends BleServerB52 {
    public BleServerF8(Context context, String productor) {
        super(context, productor);
    }

    @Override
    public Observable<Boolean> getBloodPressure() {
        // 测量结束或出错后都发送结束指令
        return FBBleApi1.diagnoseBloodPressureBegin().map(bloodPressure -> {
            try {
                User user = DBUserApi.getLoginUser(context);
                String value = bloodPressure.bloodPressureStr;
                String[] array = value.split("/");
                new BloodPressureServer().saveSingle(context,user,Integer.valueOf(array[1]),Integer.valueOf(array[0]));

                //保存心率
                HeartRateServer heartRateServer = new HeartRateServer(context);
                heartRateServer.createStaticRateClick(user, new Date(), Integer.valueOf(bloodPressure.heartRateStr));

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }).doOnNext(b -> FBBleApi1.diagnoseBloodPressureEnd().subscribe(new SubscriberErrorCatch())).doOnError(throwable -> FBBleApi1.diagnoseBloodPressureEnd().subscribe(new SubscriberErrorCatch()));
    }

    /**
     * 依次同步语言、身高、体重、生日、性别和用户信息
     *
     * @return
     */
    @Override
    public Observable<Boolean> syncSetting() {
        // The user is read once, when syncSetting is called, not when the returned observable is
        // subscribed.
        User user = DBUserApi.getLoginUser(context);
        // The "000" pattern rounds to a whole number and pads it to three digits, so 65 becomes
        // "065". Height is parsed back to an int, so the padding only reaches the weight and
        // user-info strings.
        DecimalFormat decimalFormat=new DecimalFormat("000");

        return Observable.just(true)
                .concatMap(aBoolean ->
                        FBBleApi1.setLan(SystemUtil.getLanguage(context)))
                .concatMap(aBoolean ->
                        FBBleApi1.setHeight(Integer.parseInt(decimalFormat.format(user.getHeight()))))
                .concatMap(aBoolean ->
                        FBBleApi1.setWeight(decimalFormat.format(user.getWeight())))
                .concatMap(aBoolean ->
                        FBBleApi1.setBirthday(user.getBirthday().substring(0,user.getBirthday().indexOf("-"))))
                .concatMap(aBoolean ->
                        FBBleApi1.setSex(Integer.parseInt(user.getSex().getCode())))
                .concatMap(aBoolean ->
                    FBBleApi1.setUserInfo("i,"+decimalFormat.format(user.getHeight())+","+decimalFormat.format(user.getWeight())));
    }

    /**
     * 推送消息
     *
     * @param appName
     * @param userName
     * @param content
     * @return
     */
    @Override
    public Observable<Boolean> pushMsgNew1(final String appName, final String userName, String content) {
        // Whatever the device returns is mapped to true; failures still arrive as errors.
        return FBBleApi1.pushMsgNew1(appName, userName, content).map(s -> true);
    }
}
