/*
 * Maps one sleep-state record to an ORMLite table: each row has a generated integer key, two
 * integer state fields, start and end times, a sync flag and a foreign link to its owning User. It
 * also holds a lazily loaded collection of BaseSleepStateCode rows that point back at it. The
 * string constants name columns for query builders elsewhere, and extending BaseDaoEnabled lets an
 * instance create, update or refresh itself once its DAO has been set.
 */
package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class BaseSleepState extends BaseDaoEnabled<BaseSleepState, Integer> {
    public static final String SYNC = "sync";
    public static final String ID = "id";
    public static final String TIME = "startTime";
    public static final String USER_ID = "user_id";

    /**
     * Equals the class's simple name, which matches ORMLite's default table name because the
     * annotation gives none, so raw SQL can use it.
     */
    public static final String TABLE = BaseSleepState.class.getSimpleName();
    @DatabaseField
    private Integer stateNum;
    @DatabaseField
    private Integer stateCyc;
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(defaultValue = "0")
    private Boolean sync;
    /**
     * DATE_LONG stores the Date as epoch milliseconds in a long column; endTime below is stored
     * the same way.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;


    /**
     * Filled by ORMLite from BaseSleepStateCode rows whose foreign field refers to this row.
     */
    @ForeignCollectionField
    private ForeignCollection<BaseSleepStateCode> stateCode;


    @DatabaseField(foreign = true)
    private User user;//和用户绑定 表示拥有者

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public Boolean getSync() {
        return sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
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
    public Integer getStateNum() {
        return stateNum;
    }
    public void setStateNum(Integer stateNum) {
        this.stateNum = stateNum;
    }
    public Integer getStateCyc() {
        return stateCyc;
    }
    public void setStateCyc(Integer stateCyc) {
        this.stateCyc = stateCyc;
    }
    public ForeignCollection<BaseSleepStateCode> getStateCode() {
        return stateCode;
    }
    public void setStateCode(ForeignCollection<BaseSleepStateCode> stateCode) {
        this.stateCode = stateCode;
    }




    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
