/*
 * An OrmLite row holding one setting as text, tied to a user and named by its Type, plus a flag
 * recording whether the band took it.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One per-user setting, keyed by (user, type).
 */
@DatabaseTable
public class Other {

    /**
     * OrmLite stores an enum by its name by default, so renaming a constant orphans existing rows,
     * while adding one does not.
     */
    public enum Type {
        sportAim, unit_length, unit_weight, caller, sms, aimSwich, smart, music, findphone, antlost,
        alarm, sedentary, heartrate, handsUp, highestheartrateoofn
    }

    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Foreign field: only the user's id is stored in this row.
     */
    @DatabaseField(foreign = true)
    private User user;
    @DatabaseField
    private Type type;
    /**
     * Every type is kept as text, so numbers and flags must be converted by whoever reads or
     * writes them.
     */
    @DatabaseField
    private String value;
    /**
     * Whether the band accepted the value.
     */
    @DatabaseField
    private Boolean upload;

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

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }
}
