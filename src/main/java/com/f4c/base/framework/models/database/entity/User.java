/*
 * Maps the account profile to an ORMLite row keyed by the login name, and converts sex between the
 * profile's text codes and an enum. The id is not generated, so the caller must set it before
 * saving; other rows refer to it through their user_id column.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in account and its profile; the id is the login name, which other tables hold in
 * user_id.
 */
@DatabaseTable
public class User {

    public enum Sex {
        female("0"), male("1");

        private final String code;

        Sex(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * The sex of a profile code; null for a blank or unknown code.
         */
        public static Sex code2Sex(String code) {
            // Compares each constant's code with the argument; with the code on the left, a null
            // argument gives null rather than an exception. Example: "1" gives male and "2" gives
            // null.
            for (Sex sex : values()) {
                if (sex.code.equals(code)) {
                    return sex;
                }
            }
            return null;
        }
    }

    /**
     * A primary key supplied by the caller, so createOrUpdate with the same login name replaces
     * the existing row instead of adding one.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String nickname;
    /**
     * ORMLite stores an enum by its name by default, so this column holds "female" or "male", not
     * the codes "0" or "1".
     */
    @DatabaseField
    private Sex sex;
    /**
     * "yyyy-MM-dd".
     */
    @DatabaseField
    private String birthday;
    /**
     * Centimetres.
     */
    @DatabaseField
    private Integer height;
    /**
     * Kilograms.
     */
    @DatabaseField
    private Float weight;
    @DatabaseField
    private String address;
    @DatabaseField
    private String portraitUrl;
    /**
     * The portrait image as Base64 text.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String portrait;
    /**
     * True while birthday, sex, height or weight is missing.
     */
    @DatabaseField
    private Boolean isEmpty;
    /**
     * It has no defaultValue, unlike the sync flags of the activity rows, so the column stays null
     * until setSync is called.
     */
    @DatabaseField
    private Boolean sync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getWeight() {
        return weight;
    }

    /**
     * The parameter is a primitive float, so weight can't be cleared to null through it.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Boolean getIsEmpty() {
        return isEmpty;
    }

    /**
     * A primitive parameter, so the flag can't be set back to null once stored.
     */
    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
