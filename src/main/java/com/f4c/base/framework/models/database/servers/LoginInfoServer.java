package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.utils.SharePreferencesUtil;

/**
 * The login name of the current user and the first-login flag, kept in the app's preferences.
 */
public class LoginInfoServer {
    private static final String LOGIN_NAME = "LOGIN_NAME";
    private static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    private static final String FIRST_LOGIN = "FIRST_LOGIN";

    private Context context;

    public LoginInfoServer(Context ctx) {
        this.context = ctx;
    }

    /**
     * A blank username means nobody is logged in.
     */
    public void saveLoginInfo(String username, String password) {
        SharePreferencesUtil.setValueAtKey(context, LOGIN_NAME, username);
        SharePreferencesUtil.setValueAtKey(context, LOGIN_PASSWORD, password);
    }

    String getLoginName() {
        // An empty default means a fresh install reads as nobody logged in. getLoginUser treats a
        // blank name that way.
        return SharePreferencesUtil.getValueByKey(context, LOGIN_NAME, "");
    }

    /**
     * True from a login until the user's history has been downloaded.
     */
    public boolean isFirstLogin() {
        // A missing key reads as false. parseBoolean gives true only for "true" in any case.
        return Boolean.parseBoolean(SharePreferencesUtil.getValueByKey(context, FIRST_LOGIN, "false"));
    }

    public void setIsFirstLogin(boolean firstLogin) {
        SharePreferencesUtil.setValueAtKey(context, FIRST_LOGIN, String.valueOf(firstLogin));
    }
}
