/*
 * An OrmLite row holding one time-stamped sleep code from the band. It is tied to its user and to
 * the BaseSleepState it belongs to, and it carries a sync flag.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One sleep record of the band's auto-sleep block, kept so that a day's sleep can be rebuilt.
 */
@DatabaseTable
public class BaseSleepStateCode {
    /**
     * Assigned by the database on insert; null until the row is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Foreign field: only the user's id is stored, so a loaded row's user has just its id set
     * unless it is refreshed.
     */
    @DatabaseField(foreign = true)
    private User user;
    /**
     * Stored as epoch milliseconds in a long column, so times order numerically.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;
    /** 0 awake, 11 light sleep, 12 deep sleep. */
    @DatabaseField
    private Byte value;
    /** 0 start, 1 falling asleep, 3 end. */
    @DatabaseField
    private Byte type;
    /**
     * A row inserted without setting sync is stored as 0, which reads back as false.
     */
    @DatabaseField(defaultValue = "0")
    private Boolean sync;
    /**
     * Foreign key to the BaseSleepState row this code belongs to; only that row's id is stored.
     */
    @DatabaseField(foreign = true)
    private BaseSleepState baseSleepState;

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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Byte getValue() {
        return value;
    }

    public void setValue(Byte value) {
        this.value = value;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}
