package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One heart-rate reading. The type is the 2-bit flag of the band's record, which the server keeps
 * as is.
 */
@DatabaseTable(tableName = HeartRate.TABLE)
public class HeartRate {
    /**
     * Used by the table annotation, so queries built with TABLE name the same table.
     */
    public static final String TABLE = "HeartRate";

    /** Read by the band's all-day monitor. */
    public static final int TPYE_ALLDAY = 0;
    /** Measured on request. */
    public static final int TPYE_CLICK = 1;
    /** Recorded during a run. */
    public static final int TPYE_RUNTIME = 2;
    /** Resting heart rate. */
    public static final int TPYE_STATIC = 3;

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(foreign = true)
    private User user;
    /**
     * Stored as epoch milliseconds, so SQL compares and sorts times numerically.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;
    @DatabaseField
    private Integer value;
    /**
     * One of the TPYE_ constants, kept exactly as the band sent it.
     */
    @DatabaseField
    private Integer type;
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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}
