/*
 * Maps a stretch of band-recorded activity of a user to an ORMLite row, splitting steps and
 * seconds into run, walk and aerobic parts beside their totals. Two Boolean flags are written as 0
 * when left null on create, and getAerobics derives a yes or no from the aerobic count.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Steps of one stretch of a day as the band recorded them; times are in seconds, the distance in
 * metres.
 */
@DatabaseTable
public class Sport {
    public static final String TABLE = "Sport";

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
    private Integer runStepCount;
    @DatabaseField
    private Integer walkStepCount;
    @DatabaseField
    private Integer aerobicsCount;
    /**
     * time, runtime, walktime and aerobicstime are seconds per the class comment; for example, 600
     * here means ten minutes.
     */
    @DatabaseField
    private Integer time;
    @DatabaseField
    private Integer runtime;
    @DatabaseField
    private Integer walktime;
    @DatabaseField
    private Integer aerobicstime;
    /** 1 static, 2 walk, 3 run. */
    @DatabaseField
    private Integer typeCode;
    /**
     * A primitive with only a getter, so it reads 0 on any object built in code and takes another
     * value only from a loaded row.
     */
    @DatabaseField
    private int mode;
    @DatabaseField
    private Integer distance;
    @DatabaseField
    private Float calorie;
    @DatabaseField(defaultValue = "0")
    private Boolean sync;
    /**
     * Like sync, a null value is written as 0 on create, so a new row starts with both flags
     * false.
     */
    @DatabaseField(defaultValue = "0")
    private Boolean googlefitSync;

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

    public Integer getRunStepCount() {
        return runStepCount;
    }

    public void setRunStepCount(Integer runStepCount) {
        this.runStepCount = runStepCount;
    }

    public Integer getWalkStepCount() {
        return walkStepCount;
    }

    public void setWalkStepCount(Integer walkStepCount) {
        this.walkStepCount = walkStepCount;
    }

    public Integer getAerobicsCount() {
        return aerobicsCount;
    }

    public void setAerobicsCount(Integer aerobicsCount) {
        this.aerobicsCount = aerobicsCount;
    }

    /**
     * Whether the stretch counts as aerobic exercise.
     */
    public boolean getAerobics() {
        // Null-safe: a null or zero aerobicsCount gives false and 12 gives true, so callers need
        // not unbox the count themselves.
        return aerobicsCount != null && aerobicsCount > 0;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getRuntime() {
        return runtime;
    }

    public void setRuntime(Integer runtime) {
        this.runtime = runtime;
    }

    public Integer getWalktime() {
        return walktime;
    }

    public void setWalktime(Integer walktime) {
        this.walktime = walktime;
    }

    public Integer getAerobicstime() {
        return aerobicstime;
    }

    public void setAerobicstime(Integer aerobicstime) {
        this.aerobicstime = aerobicstime;
    }

    /**
     * The code is returned as stored; for example, 3 marks a run stretch per the field comment.
     */
    public Integer getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Integer typeCode) {
        this.typeCode = typeCode;
    }

    public int getMode() {
        return mode;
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

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public Boolean getGooglefitSync() {
        return googlefitSync;
    }

    public void setGooglefitSync(Boolean googlefitSync) {
        this.googlefitSync = googlefitSync;
    }
}
