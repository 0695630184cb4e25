package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The latest published version of one kind for one manufacturer: type "02" is the band firmware,
 * "03" the app.
 */
@DatabaseTable
public class GainEvent {
    /**
     * Null until the row is inserted; the database assigns it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * The 3-digit manufacturer code.
     */
    @DatabaseField
    private String productor;
    /**
     * Text, not a number, so the leading zero of "02" and "03" is kept; compare as strings.
     */
    @DatabaseField
    private String type;
    /**
     * The version number as text.
     */
    @DatabaseField
    private String code;
    @DatabaseField
    private String cnMsg;
    @DatabaseField
    private String enMsg;
    /**
     * Local path of the downloaded firmware file.
     */
    @DatabaseField
    private String datapath;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProductor() {
        return productor;
    }

    public void setProductor(String productor) {
        this.productor = productor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCnMsg() {
        return cnMsg;
    }

    public void setCnMsg(String cnMsg) {
        this.cnMsg = cnMsg;
    }

    public String getEnMsg() {
        return enMsg;
    }

    public void setEnMsg(String enMsg) {
        this.enMsg = enMsg;
    }

    public String getDatapath() {
        return datapath;
    }

    public void setDatapath(String datapath) {
        this.datapath = datapath;
    }
}
