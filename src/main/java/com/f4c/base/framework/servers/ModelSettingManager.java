/*
 * Synchronizes the logged-in user's state with the server. uploadSettings sends every stored
 * preference in one request, commitMac reports a device's MAC address, and fetchLatestVersion
 * stores the server's version list through VersionServer, downloading firmware files with
 * download. Each returns an Observable that emits false without any request when the user or main
 * device is missing, and true once the request, and for versions the saving, completes.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitMac;
import com.f4c.base.framework.models.newwork.request.CommitSetting;
import com.f4c.base.framework.models.newwork.request.LoadVersion;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * 设置, MAC 地址和版本信息与服务器的同步
 */
public class ModelSettingManager {

    /**
     * 上传当前用户的全部设置
     */
    public static Observable<Boolean> uploadSettings(Context context) {
        User user = DBUserApi.getLoginUser(context);
        // Without a logged-in user nothing is sent; the caller just gets false.
        if (user == null) {
            return Observable.just(false);
        }
        CommitSetting req = new CommitSetting();
        req.setUsername(user.getId());
        req.setCaller(DBUserApi.getAlertCallString(context));
        req.setAim(DBUserApi.getGoalRemindString(context));
        req.setSms(DBUserApi.getAlertSmsString(context));
        req.setMusic(DBUserApi.getMusicString(context));
        req.setFindPhone(DBUserApi.getFindPhoneString(context));
        req.setAntiLost(DBUserApi.getAntLostString(context));
        // The alarm strings travel as one field joined by ";".
        req.setAlarm(StringUtils.join(DBUserApi.getAlarmString(context), ";"));
        req.setSedentary(DBUserApi.getLongSitString(context));
        req.setDistanceUnit(DBUserApi.getLengthUnit(context));
        req.setWeightUnit(DBUserApi.getWeightUnit(context));
        req.setHeartRateMonitor(DBUserApi.getHeartRateMonitingString(context));
        req.setWearHabit(DBUserApi.getHandupString(context));
        req.setSmartReminder(DBUserApi.getSmartString(context));
        // The response body is ignored; a network failure reaches the subscriber as an error, not
        // as false.
        return NetWorkApi1.commitSetting(context, req).map(s -> true);
    }

    /**
     * 上传设备 MAC 地址, productor 和 mac 为 null 时取当前主设备, mac 为 "" 表示解绑
     */
    public static Observable<Boolean> commitMac(Context context, String productor, String mac) {
        User user = DBUserApi.getLoginUser(context);
        // If either argument is null, both are replaced by the main device's values, even when the
        // other was given.
        if (productor == null || mac == null) {
            BtDev btDev = DBDeviceApi.getMainDevice(context);
            if (btDev == null) {
                return Observable.just(false);
            }
            productor = btDev.getProductor();
            mac = btDev.getMac();
        }
        // The user is checked after the device lookup, so no user still gives false even with an
        // explicit MAC.
        if (user == null) {
            return Observable.just(false);
        }
        return NetWorkApi1.commitMac(context, new CommitMac(user.getId(), mac), productor).map(s -> true);
    }

    /**
     * 下载最新版本信息并保存, 固件("02")先下载到本地文件; manufCode 为 null 时取当前主设备的厂家代码
     */
    public static Observable<Boolean> fetchLatestVersion(final Context context, String userId, String manufCode) {
        if (manufCode == null) {
            BtDev btDev = DBDeviceApi.getMainDevice(context);
            if (btDev == null) {
                return Observable.just(false);
            }
            manufCode = btDev.getProductor();
        }
        // Copied into a final variable because the lambda below needs it.
        final String productor = manufCode;
        LoadVersion req = new LoadVersion();
        req.setUsername(userId);
        return NetWorkApi1.loadVersion(context, req, productor)
                .observeOn(Schedulers.io())
                .map(s -> {
                    try {
                        JSONArray items = JSON.parseArray(s);
                        VersionServer versionServer = new VersionServer(context);
                        // The null check covers parseArray returning null, e.g. for an empty body,
                        // in which case nothing is saved.
                        for (int i = 0; items != null && i < items.size(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            GainEvent event = new GainEvent();
                            event.setProductor(productor);
                            event.setType(item.getString("type"));
                            event.setCode(item.getString("code"));
                            event.setCnMsg(item.getString("cnMsg"));
                            event.setEnMsg(item.getString("enMsg"));
                            // Only type "02" entries with a non-blank url are downloaded; other
                            // entries are saved without a datapath.
                            if ("02".equals(event.getType()) && !StringUtil.isBlank(item.getString("url"))) {
                                event.setDatapath(download(context, item.getString("url"), productor + "_" + event.getCode()));
                            }
                            versionServer.saveVersion(event);
                        }
                    } catch (Exception e) {
                        LogUtil.e("fetchLatestVersion " + e);
                        // propagate wraps checked exceptions so the subscriber's onError receives
                        // them. Entries after a failing one are not saved.
                        throw Exceptions.propagate(e);
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载文件到 files/firmware, 返回本地路径
     */
    private static String download(Context context, String url, String name) throws IOException {
        File dir = new File(context.getFilesDir(), "firmware");
        dir.mkdirs();
        // The name keeps the url's extension: ".../fw_v2.img" with productor "AB" and code "7"
        // gives "AB_7.img"; a last segment without a dot gives no extension.
        File file = new File(dir, name + url.substring(url.lastIndexOf('/') + 1).replaceAll("^[^.]*", ""));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The status is checked before the output file is opened, so a non-200 reply leaves no
            // file behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download " + url + ": " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } finally {
            connection.disconnect();
        }
        return file.getAbsolutePath();
    }
}
