package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.response.Logindata;
import com.j256.ormlite.dao.Dao;

import dolphin.tools.util.StringUtil;

import java.sql.SQLException;

/**
 * The users' profiles; the logged-in one is named by LoginInfoServer.
 */
public class UserInfoServer {
    private Context context;
    private DatabaseHelper dbHelper;
    private Dao<User, String> userDao;

    /**
     * Opening the DAO can throw, so every OtherServer call that needs the login user can throw
     * SQLException from here.
     */
    public UserInfoServer(Context ctx) throws SQLException {
        this.context = ctx;
        this.dbHelper = DatabaseHelper.getDataBaseHelper(this.context);
        this.userDao = this.dbHelper.getUserDao();
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public User getLoginUser() throws SQLException {
        String username = new LoginInfoServer(context).getLoginName();
        if (StringUtil.isBlank(username)) {
            return null;
        }
        return userDao.queryForId(username);
    }

    /**
     * Stores the profile the server sent at login as the user named username; it is empty while
     * birthday, sex, height or weight is missing.
     */
    public void saveUserInfo(Context ctx, String username, Logindata logindata) throws SQLException {
        // An existing row is updated in place, so fields not set below, such as portrait, keep
        // their stored values.
        User user = userDao.queryForId(username);
        if (user == null) {
            user = new User();
            user.setId(username);
        }
        user.setNickname(logindata.getNickname());
        // An unknown or blank code stores null, replacing any earlier sex.
        user.setSex(User.Sex.code2Sex(logindata.getSexCode()));
        user.setBirthday(logindata.getBirthday());
        // A blank height or weight keeps the stored value. A non-numeric one throws
        // NumberFormatException. Height "172.6" is stored as 173.
        if (!StringUtil.isBlank(logindata.getHeight())) {
            user.setHeight(Math.round(Float.parseFloat(logindata.getHeight())));
        }
        if (!StringUtil.isBlank(logindata.getWeight())) {
            user.setWeight(Float.parseFloat(logindata.getWeight()));
        }
        user.setAddress(logindata.getAddress());
        user.setPortraitUrl(logindata.getPortraitUrl());
        user.setIsEmpty(FBDBTools.isEntityBlank(logindata));
        // Marked synced because this data has just come from the server.
        user.setSync(true);
        userDao.createOrUpdate(user);
    }

    /**
     * Saves the profile; a database error is only printed.
     */
    public void storeInfo(User user) {
        try {
            // Inserts when no row has this id, otherwise replaces the row.
            userDao.createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the user with a newly loaded portrait.
     */
    public void storeImage(User user) throws SQLException {
        // update writes every column and changes nothing when no row has this id.
        userDao.update(user);
    }
}
