/*
 * Manages users' stored Bluetooth devices through a DAO obtained once in the constructor. Lookups
 * given a null user fall back to the logged-in user from UserInfoServer, and return null when
 * there is none.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 蓝牙管理类
 */
public class BtDevServer {
    private Context                  context;
    public  Dao<BtDev, Integer>      btDevDao;
    private DatabaseHelper           dbHelper;


    /**
     * 构造方法
     */
    public BtDevServer(Context ctx) throws SQLException{
        this.context = ctx;
        this.dbHelper = DatabaseHelper.getDataBaseHelper(this.context);
        this.btDevDao = this.dbHelper.getBtDevDao();
    }

    /**
     * 写入蓝牙设备信息
     */
    public void createOrUpdateDevice(BtDev btDev) throws SQLException{
        // Writes only when no stored row matches btDev's set fields, so an identical device is not
        // stored twice and an existing match is left unchanged.
        List<BtDev> lstDev = this.btDevDao.queryForMatching(btDev);
        if (lstDev == null || lstDev.size()==0)
            this.btDevDao.createOrUpdate(btDev);
    }
    /**
     * 删除记录信息
     */
    public void removeDevice(BtDev btDev) throws SQLException{
        // After the given row is removed, every device with the same user_id is deleted too, so
        // btDev must carry a user.
        this.btDevDao.delete(btDev);
        DeleteBuilder<BtDev, Integer> deleteBuilder = btDevDao.deleteBuilder();
        deleteBuilder.where().eq("user_id", btDev.getUser().getId());
        deleteBuilder.delete();
        LogUtil.i("removeDevice all device");
    }
    /**
     * 获取蓝牙设备信息
     */
    public List<BtDev> getAllDevice(User user) throws SQLException {
        if (user == null) {
            user = new UserInfoServer(context).getLoginUser();
        }
        if (user == null) {
            return null;
        } else {
            BtDev btDev = new BtDev();
            btDev.setUser(user);
            return this.btDevDao.queryForMatchingArgs(btDev);
        }
    }

    public BtDev getBtDev(User user, String productor) throws SQLException {
        BtDev btDev = null;

        if (user == null)
            user = new UserInfoServer(context).getLoginUser();

        if (user != null) {
            BtDev tmp = new BtDev();
            tmp.setUser(user);
            tmp.setProductorname(productor);
            // Matching by args binds field values as query parameters, so a productor name
            // containing quotes needs no escaping.
            List<BtDev> btDevList = this.btDevDao.queryForMatchingArgs(tmp);

            // Of several matches, the first in query order is returned; the result is null when
            // nothing matches or no user is available.
            if (btDevList.size() > 0) {
                btDev = btDevList.get(0);
            }
        }

        return btDev;
    }
}
