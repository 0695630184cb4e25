/*
 * An OrmLite row linking a band's address, maker code, advertised name and two version strings to
 * the user it is bound to.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A band bound to a user.
 */
@DatabaseTable
public class BtDev {
    /**
     * Assigned by the database on insert; null until the row is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Foreign field: only the user's id is stored, so one user can have several BtDev rows.
     */
    @DatabaseField(foreign = true)
    private User user;
    /**
     * The band's Bluetooth address as text; no unique constraint is declared on this column.
     */
    @DatabaseField
    private String mac;
    /**
     * The 3-digit manufacturer code.
     */
    @DatabaseField
    private String productor;
    /**
     * The product name the band advertises.
     */
    @DatabaseField
    private String productorname;
    /**
     * Stored as the text given; nothing in this class parses or compares it.
     */
    @DatabaseField
    private String coreVersion;
    /**
     * Stored as the text given, separately from coreVersion.
     */
    @DatabaseField
    private String nordicVersion;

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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProductor() {
        return productor;
    }

    public void setProductor(String productor) {
        this.productor = productor;
    }

    public String getProductorname() {
        return productorname;
    }

    public void setProductorname(String productorname) {
        this.productorname = productorname;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public String getNordicVersion() {
        return nordicVersion;
    }

    public void setNordicVersion(String nordicVersion) {
        this.nordicVersion = nordicVersion;
    }
}
