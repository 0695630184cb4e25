/*
 * Carries fourteen string fields, a username plus thirteen options such as caller, sms, alarm,
 * units, wear habit and smart reminder, each read and written through a plain getter and setter.
 * Every value is a String, so the form an option takes is decided by the code that fills it;
 * nothing here parses or checks a value, and any field left unset stays null.
 */
package com.f4c.base.framework.models.newwork.request;

public class CommitSetting {
    private String username;
    private String caller;
    private String aim;
    private String sms;
    private String music;
    private String findPhone;
    private String antiLost;
    private String alarm;
    private String sedentary;
    /**
     * Held as text, like the weight unit and every other option, so no unit conversion happens in
     * this class.
     */
    private String distanceUnit;
    private String weightUnit;
    private String heartRateMonitor;
    private String wearHabit;
    private String smartReminder;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getFindPhone() {
        return findPhone;
    }

    public void setFindPhone(String findPhone) {
        this.findPhone = findPhone;
    }

    public String getAntiLost() {
        return antiLost;
    }

    public void setAntiLost(String antiLost) {
        this.antiLost = antiLost;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getSedentary() {
        return sedentary;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public String getWearHabit() {
        return wearHabit;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public String getSmartReminder() {
        return smartReminder;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }
}
