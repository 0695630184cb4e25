/*
 * Wraps the account server calls (login, verification codes, registration, password change and
 * recovery, sport goal, profile) as RxJava Observables of Boolean. Each method builds a request
 * object, encrypting any password with PwdCrypto, sends it through NetWorkApi1, and maps whatever
 * response string arrives to true, so a failed call can only show up as an error on the stream.
 * Login also saves login and user data to the local database and then downloads the portrait on an
 * io thread. The sport-goal and profile calls write local state too, and the sport-goal call then
 * pushes the goal to the band when one is connected.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CheckIndentify;
import com.f4c.base.framework.models.newwork.request.CommitAim;
import com.f4c.base.framework.models.newwork.request.CommitUserInfo;
import com.f4c.base.framework.models.newwork.request.Login;
import com.f4c.base.framework.models.newwork.request.Register;
import com.f4c.base.framework.models.newwork.request.RequestIndentify;
import com.f4c.base.framework.models.newwork.request.RetrievePwd;
import com.f4c.base.framework.models.newwork.response.Logindata;
import com.f4c.base.framework.utils.ImageHandle;
import com.f4c.base.framework.utils.PwdCrypto;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModelUserManager {
    /**
     * 用户登录请求
     */
    public static Observable<Boolean> loginForData(final Context context, final Login param) {
        // The password is encrypted in place on the caller's Login object, so param itself carries
        // the encrypted value afterwards; if encryption throws, the returned stream errors at once
        // and no network call is made.
        try {
            param.setPasswd(PwdCrypto.encrypt(param.getPasswd()));
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        return NetWorkApi1
                .login1(context, param)
                .map(new Func1<String, Logindata>() {
                    @Override
                    public Logindata call(String s) {
                        return JSON.parseObject(s, Logindata.class);
                    }
                })
                .concatMap(new Func1<Logindata, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Logindata logindata) {
                        // Saves the username with an empty second value, stores the user built
                        // from the login data, and sets the first-login flag. An SQLException here
                        // turns into false instead of an error, which makes the next step skip the
                        // portrait download.
                        try {
                            LoginInfoServer loginInfoServer = new LoginInfoServer(context);
                            loginInfoServer.saveLoginInfo(param.getUsername(), "");
                            UserInfoServer userInfoServer = new UserInfoServer(context);
                            userInfoServer.saveUserInfo(context, param.getUsername(), logindata);
                            loginInfoServer.setIsFirstLogin(true);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            return Observable.just(false);
                        }
                        return Observable.just(true);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // A false from the database step is passed straight through, so
                        // subscribers see false only when saving the login data failed.
                        if (!aBoolean) {
                            return Observable.just(false);
                        }
                        // The portrait download is blocking, so it runs on the io scheduler and
                        // the result comes back on the main thread. Any exception in the lookup,
                        // download or store is printed and swallowed, so a stored login still
                        // emits true.
                        return Observable
                                .fromCallable(new Func0<Boolean>() {
                                    @Override
                                    public Boolean call() {
                                        try {
                                            UserInfoServer userInfoServer = new UserInfoServer(context);
                                            User user = userInfoServer.getLoginUser();
                                            LogUtil.i("下载头像信息!!" + user.getPortraitUrl());
                                            // With no portrait URL there is nothing to fetch, and
                                            // login still counts as a success.
                                            if (StringUtil.isBlank(user.getPortraitUrl())) {
                                                return true;
                                            }
                                            // loadImageFromUrl returns a String, which is kept as
                                            // the user's portrait field before storeImage writes
                                            // the user back.
                                            String photo = ImageHandle.loadImageFromUrl(user.getPortraitUrl());
                                            user.setPortrait(photo);
                                            userInfoServer.storeImage(user);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    /**
     * Asks the server to send a verification code to the phone number for the given gtype. The
     * response body is ignored, so true means only that the call emitted; a rejection can reach
     * the caller only as an error from NetWorkApi1.
     */
    public static Observable<Boolean> requestIdentifyCard(Context context, String telphone, int gtype) {
        RequestIndentify req = new RequestIndentify();
        req.setUsername(telphone);
        req.setGtype(gtype);
        return NetWorkApi1
                .requestIdentifyCard(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Checks the pin against the phone number and type. As with the request above, any emitted
     * response maps to true.
     */
    public static Observable<Boolean> checkIndentifyCard(Context context, String telphone, String pin, int type) {
        CheckIndentify req = new CheckIndentify();
        req.setUsername(telphone);
        req.setPin(pin);
        req.setGtype(type);
        return NetWorkApi1
                .checkIdentifyCard(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Reuses the Register request type for a password change, with the email set explicitly to
     * null. If encryption throws, the exception is only printed and the request is still sent.
     */
    public static Observable<Boolean> modifyPassword(Context context, String telphone, String passwd) {
        Register req = new Register();
        req.setUsername(telphone);
        try {
            req.setPasswd(PwdCrypto.encrypt(passwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setEmail(null);
        return NetWorkApi1
                .modifyPassword(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Registers without a pin and posts to the same register endpoint as registerWithPin.
     */
    public static Observable<Boolean> register(Context context, String telphone, String passwd) {
        Register req = new Register();
        req.setUsername(telphone);
        try {
            req.setPasswd(PwdCrypto.encrypt(passwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setEmail(null);
        return NetWorkApi1
                .register(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Same request as register plus the verification pin, sent to the same NetWorkApi1.register
     * call.
     */
    public static Observable<Boolean> registerWithPin(Context context, String telphone, String passwd, String pin) {
        Register req = new Register();
        req.setUsername(telphone);
        req.setPin(pin);
        try {
            req.setPasswd(PwdCrypto.encrypt(passwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setEmail(null);
        return NetWorkApi1
                .register(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }


    /**
     * After the server accepts the goal, it is stored locally under Other.Type.sportAim through
     * DBUserApi. It is then sent to the band if one is connected, and the band call's result is
     * emitted. Otherwise false is emitted, so false here means the goal was saved but not synced
     * to the band.
     */
    public static Observable<Boolean> commitSportAim(final Context context, String account, final String sportAim) {
        CommitAim req = new CommitAim();
        req.setSportAim(sportAim);
        req.setUsername(account);
        return NetWorkApi1.commitAim(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        DBUserApi.setOtherInfo(context, Other.Type.sportAim, sportAim);
                        return true;
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        Observable<Boolean> observable;
                        // Connection is checked through BleManager, while the sync itself goes
                        // through BleServer.
                        if (BleManager.instance(context).isConnected()) {
                            LogUtil.i("运动目标开关开启，同步目标到手环");
                            observable = BleServer.getBleInstance(context).setSportAim();
                        } else {
                            observable = Observable.just(false);
                        }
                        return observable;
                    }
                });
    }

    public static Observable<Boolean> commitUserInfo(final Context context, final User user) {
        CommitUserInfo req = new CommitUserInfo();
        try {
            // The sex code is stored as a string and parsed to int, and the user id is sent as the
            // username. Any exception while copying the fields is only logged, so the fields after
            // the failing one stay unset and the request is still sent.
            req.setSexCode(Integer.parseInt(user.getSex().getCode()));
            req.setUsername(user.getId());
            req.setAddress(user.getAddress());
            req.setBirthday(user.getBirthday());
            req.setHeight(Integer.valueOf(user.getHeight().intValue()));
            req.setNickname(user.getNickname());
            req.setPortraitUrl(user.getPortrait());
            req.setWeight(user.getWeight());
        } catch (Exception e) {
            LogUtil.i("commitUserInfo e = " + e);
        }
        // The user is stored locally before the upload, so the local copy changes even if the
        // network call later fails.
        UserInfoServer userInfoServer = null;
        try {
            userInfoServer = new UserInfoServer(context);
            userInfoServer.storeInfo(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final UserInfoServer finalUserInfoServer = userInfoServer;
        return NetWorkApi1.commitUserInfo(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // After a successful upload the record is marked non-empty and synced,
                        // then stored again with those flags.
                        user.setIsEmpty(false);
                        user.setSync(true);
                        finalUserInfoServer.storeInfo(user);
                        return true;
                    }
                });
    }

    /**
     * Sends the username, the encrypted new password and the pin. An encryption exception is only
     * printed, and the request goes out anyway.
     */
    public static Observable<Boolean> retrivevePassword(Context context, String userid, String newPwd,
                                                        String pin) {
        RetrievePwd req = new RetrievePwd();
        req.setUsername(userid);
        try {
            req.setNewPasswrod(PwdCrypto.encrypt(newPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setPin(pin);
        return NetWorkApi1
                .retrivevePassword(context, req)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }
}
