/*
 * Reads and writes the logged-in user's band settings by passing a setting Type and a null user to
 * OtherServer, which looks up the login user on each call. The getters return the stored value
 * text, and the store methods also record whether the band accepted the value. Nothing is cached,
 * so every call queries the database.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.Other.Type;

import java.sql.SQLException;

/**
 * The band settings of the logged-in user; each getter gives null when the setting was never
 * stored.
 */
public class SetServer {
    private OtherServer otherServer;

    public SetServer(Context ctx) {
        this.otherServer = new OtherServer(ctx);
    }

    /**
     * Null when no row exists for the type or when nobody is logged in, since getOther returns
     * null in both cases.
     */
    private String get(Type type) throws SQLException {
        Other other = otherServer.getOther(null, type);
        return other == null ? null : other.getValue();
    }

    public String getSedentarySet() throws SQLException {
        return get(Type.sedentary);
    }

    public String getHandupSet() throws SQLException {
        return get(Type.handsUp);
    }

    public String getHeartrateMonitorSet() throws SQLException {
        return get(Type.heartrate);
    }

    public String getCallerSet() throws SQLException {
        return get(Type.caller);
    }

    public String getSmsSet() throws SQLException {
        return get(Type.sms);
    }

    /**
     * Backed by the aimSwich setting type.
     */
    public String getGoalRemind() throws SQLException {
        return get(Type.aimSwich);
    }

    public String getAlarmSet() throws SQLException {
        return get(Type.alarm);
    }

    public String getSmartSet() throws SQLException {
        return get(Type.smart);
    }

    public String getMusicSet() throws SQLException {
        return get(Type.music);
    }

    public String getFindPhoneSet() throws SQLException {
        return get(Type.findphone);
    }

    public String getAntLostSet() throws SQLException {
        return get(Type.antlost);
    }

    /**
     * upload tells whether the band has accepted the value.
     */
    public void storeHandup(String value, boolean upload) throws SQLException {
        // When nobody is logged in, nothing is stored and no error is raised, so a caller can't
        // tell that the value was dropped.
        otherServer.createOrUpdate(null, Type.handsUp, value, upload);
    }

    public void storeHeartateMonitor(String value, boolean upload) throws SQLException {
        otherServer.createOrUpdate(null, Type.heartrate, value, upload);
    }

    public void storeSedentary(String value, boolean upload) throws SQLException {
        otherServer.createOrUpdate(null, Type.sedentary, value, upload);
    }

    public void storeAlarm(String value, boolean upload) throws SQLException {
        otherServer.createOrUpdate(null, Type.alarm, value, upload);
    }
}
