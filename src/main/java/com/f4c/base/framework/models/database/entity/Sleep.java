/*
 * Maps one stored night's sleep of a user to an ORMLite row, with its per-state stretches held as
 * SleepState rows that point back to it. Times are stored as epoch milliseconds and the user as
 * its id, and ORMLite, not callers, fills the stretch collection.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One night's sleep; durations are in minutes. In week and month statistics the score counts the
 * merged days.
 */
@DatabaseTable
public class Sleep {
    public static final String TABLE = "Sleep";

    /**
     * Generated by the database when the row is created; it is null on a new object until then.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Only the user's id is stored, in the user_id column, so a loaded Sleep holds a User with
     * just its id set.
     */
    @DatabaseField(foreign = true)
    private User user;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;
    @DatabaseField
    private Integer totalDuration;
    @DatabaseField
    private Integer deepDuration;
    @DatabaseField
    private Integer shallowDuration;
    @DatabaseField
    private Integer dreamDuration;
    @DatabaseField
    private Integer wakeDuration;
    /** Minutes before midnight of the end day. */
    @DatabaseField
    private Integer yestDuration;
    /** Minutes after midnight of the end day. */
    @DatabaseField
    private Integer todayDuration;
    /**
     * The setter takes a primitive float, so the score can't be cleared to null through it, though
     * a stored null still reads back as null.
     */
    @DatabaseField
    private Float score;
    /**
     * A sync left null is written as 0 on create, so new rows read back as false.
     */
    @DatabaseField(defaultValue = "0")
    private Boolean sync;
    /**
     * ORMLite fills this when it loads a Sleep, with the SleepState rows whose sleep column holds
     * this id; there is no setter, and it stays null on an object built with new.
     */
    @ForeignCollectionField
    private ForeignCollection<SleepState> sleepStates;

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

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Integer getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(Integer deepDuration) {
        this.deepDuration = deepDuration;
    }

    public Integer getShallowDuration() {
        return shallowDuration;
    }

    public void setShallowDuration(Integer shallowDuration) {
        this.shallowDuration = shallowDuration;
    }

    public Integer getDreamDuration() {
        return dreamDuration;
    }

    public void setDreamDuration(Integer dreamDuration) {
        this.dreamDuration = dreamDuration;
    }

    public Integer getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(Integer wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    /**
     * Example: for a sleep from 23:00 to 07:00 the field comments give 60 here and 420 from
     * getTodayDuration.
     */
    public Integer getYestDuration() {
        return yestDuration;
    }

    public void setYestDuration(Integer yestDuration) {
        this.yestDuration = yestDuration;
    }

    public Integer getTodayDuration() {
        return todayDuration;
    }

    public void setTodayDuration(Integer todayDuration) {
        this.todayDuration = todayDuration;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public ForeignCollection<SleepState> getSleepStates() {
        return sleepStates;
    }
}
