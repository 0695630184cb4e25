/*
 * An OrmLite row for one time-stamped position, holding longitude, latitude, direct and speed,
 * tied to its user.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One GPS point of a run.
 */
@DatabaseTable
public class Location1 {
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Foreign field: only the user's id is stored in this row.
     */
    @DatabaseField(foreign = true)
    private User user;
    /**
     * Stored as epoch milliseconds in a long column, so points sort by time.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date time;
    /** Longitude. */
    @DatabaseField
    private Float x;
    /** Latitude. */
    @DatabaseField
    private Float y;
    /**
     * Stored as given; no unit is fixed here.
     */
    @DatabaseField
    private Float direct;
    @DatabaseField
    private Float speed;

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

    public Float getX() {
        return x;
    }

    /**
     * The setters take a primitive float, so a field cannot be set to null; it stays null only if
     * never set, and then its Float getter returns null.
     */
    public void setX(float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Float getDirect() {
        return direct;
    }

    public void setDirect(float direct) {
        this.direct = direct;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
