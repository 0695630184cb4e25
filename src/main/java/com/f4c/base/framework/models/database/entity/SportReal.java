/*
 * Maps one run of a user to an ORMLite row, holding steps, metres, calories, heart and step-rate
 * figures, with a sync flag that starts at 0 when left null on create.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One run, recorded by the phone or the band.
 */
@DatabaseTable
public class SportReal {
    /**
     * Generated by the database on create; it is null until the DAO stores the row.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Only the user's id is stored, in the user_id column, so a loaded row's User carries just
     * that id.
     */
    @DatabaseField(foreign = true)
    private User user;
    /**
     * Both times are kept as millisecond counts through DATE_LONG.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;
    @DatabaseField
    private Integer stepCount;
    @DatabaseField
    private Integer distance;
    @DatabaseField
    private Float calorie;
    /**
     * A boxed Integer, so it reads null when no value was stored.
     */
    @DatabaseField
    private Integer avgHeart;
    /** Steps a minute. */
    @DatabaseField
    private Integer freq;
    @DatabaseField
    private Integer freqland;
    @DatabaseField
    private Integer pace;
    @DatabaseField
    private Integer speed;
    /**
     * Rows created without setting sync are stored as 0, i.e. not yet uploaded.
     */
    @DatabaseField(defaultValue = "0")
    private Boolean sync;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getStepCount() {
        return stepCount;
    }

    public void setStepCount(Integer stepCount) {
        this.stepCount = stepCount;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Float getCalorie() {
        return calorie;
    }

    /**
     * The parameter is a primitive float, so calorie can't be reset to null here, though the
     * getter returns null for a stored null.
     */
    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public Integer getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(Integer avgHeart) {
        this.avgHeart = avgHeart;
    }

    public Integer getFreq() {
        return freq;
    }

    public void setFreq(Integer freq) {
        this.freq = freq;
    }

    public Integer getFreqland() {
        return freqland;
    }

    public void setFreqland(Integer freqland) {
        this.freqland = freqland;
    }

    public Integer getPace() {
        return pace;
    }

    public void setPace(Integer pace) {
        this.pace = pace;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}
