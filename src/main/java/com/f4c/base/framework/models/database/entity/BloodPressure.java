/*
 * An OrmLite row with one systolic/diastolic pair, its time and owning user, and a sync flag.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One blood-pressure reading in mmHg.
 */
@DatabaseTable
public class BloodPressure {
    public static final String TABLE = "BloodPressure";

    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Foreign field: only the user's id is stored in this row.
     */
    @DatabaseField(foreign = true)
    private User user;
    /**
     * Stored as epoch milliseconds in a long column.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;
    /**
     * The upper number of a reading such as 120/80, that is 120; diastolic holds the lower number,
     * 80.
     */
    @DatabaseField
    private Integer systolic;
    @DatabaseField
    private Integer diastolic;
    /**
     * A row inserted without setting sync is stored as 0, which reads back as false.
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

    public Integer getSystolic() {
        return systolic;
    }

    public void setSystolic(Integer systolic) {
        this.systolic = systolic;
    }

    public Integer getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(Integer diastolic) {
        this.diastolic = diastolic;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }
}
