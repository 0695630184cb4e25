/*
 * Static helpers that read and change the logged-in user's bound Bluetooth devices through
 * BtDevServer. They also compare a device's core version with the stored version record. Every
 * method builds its database servers per call. A SQLException is only printed, so lookups then
 * return null or false, and writes fail silently.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.BtDevServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.database.servers.VersionServer;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class DBDeviceApi {

    /**
     * 取当前登录用户的第一个设备
     */
    public static BtDev getMainDevice(Context context) {
        BtDev btDev = null;
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            List<BtDev> list = btDevServer.getAllDevice(user);
            // An empty or null list leaves null, the same result as a database error, so callers
            // must check for null.
            if (list != null && list.size() > 0)
                btDev = list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return btDev;
    }

    /**
     * 根据类型取当前登录用户的设备
     */
    public static BtDev getDeviceByType(Context context, String type) {
        BtDev btDev = null;
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            btDev = btDevServer.getBtDev(user, type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return btDev;
    }

    /**
     * 删除设备并释放蓝牙服务实例
     */
    public static void unBindDevice(Context context, BtDev btDev) {
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.removeDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // This runs even if the removal failed, so the BLE server instance is released either way.
        BleServer.releaseInstance();
    }

    /**
     * 绑定设备
     */
    public static boolean addDevice(Context context, String productor, String mac) {
        BtDev btDev = new BtDev();
        btDev.setUser(DBUserApi.getLoginUser(context));
        btDev.setProductorname(productor);
        // The manufacturer is derived from the product name passed in, while the product name
        // itself is stored as given.
        btDev.setProductor(Producter.deviceTypeToManufacturer(productor));
        btDev.setMac(mac);
        LogUtil.i("addDevice " + productor + " " + mac);
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.createOrUpdateDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns true whether or not the save succeeded.
        return true;
    }

    /**
     * 更新设备
     */
    public static void updateDevice(Context context, BtDev btDev) {
        try {
            BtDevServer btDevServer = new BtDevServer(context);
            btDevServer.createOrUpdateDevice(btDev);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a version record for the device's manufacturer exists and its code is
     * numerically greater than the device's core version.
     */
    public static boolean checkUpdate(Context context, BtDev btDev) {
        VersionServer versionServer = null;
        boolean bRet = false;
        GainEvent gainEvent = null;
        try {
            versionServer = new VersionServer(context);
            if (btDev != null)
                gainEvent = versionServer.getVersion(btDev.getProductor(), "02");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (btDev != null) {
            // Both strings are compared as integers, so code "12" against core version "9" gives
            // true, where a string comparison would not. A non-numeric value throws
            // NumberFormatException, which is not caught here.
            if (gainEvent != null && Integer.valueOf(gainEvent.getCode()) > Integer.valueOf(btDev.getCoreVersion())) {
                bRet = true;
                LogUtil.i("Yes , have a new version to be updated");
            }
        }
        return bRet;
    }


}
