package com.f4c.base.framework.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One stretch of a sleep in a single state.
 */
@DatabaseTable
public class SleepState {

    /**
     * The position of each state is its code in the server's sleep records: "0" wake, "1" in
     * sleep, "2" shallow, "3" deep, "4" dream.
     */
    public enum State {
        /**
         * A state's code is its position in this list. Reordering or inserting a constant changes
         * every code: deep is "3" only while it stays fourth.
         */
        wake, insleep, shallow, deep, dream;

        /**
         * The state of a code; null for an unknown code.
         */
        public static State code2State(String code) {
            // This matches only the plain decimal ordinal. "03", " 3", an unknown code and null
            // all give null.
            for (State state : values()) {
                if (String.valueOf(state.ordinal()).equals(code)) {
                    return state;
                }
            }
            return null;
        }

        public static String state2Code(State state) {
            // A null state maps to a null code, the reverse of code2State.
            return state == null ? null : String.valueOf(state.ordinal());
        }
    }

    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Stored as sleep_id, the column the Sleep.sleepStates collection reads.
     */
    @DatabaseField(foreign = true)
    private Sleep sleep;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date startTime;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date endTime;
    /**
     * ORMLite stores the constant's name here, not its numeric code. Renaming a constant breaks
     * stored rows; reordering does not.
     */
    @DatabaseField
    private State state;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Sleep getSleep() {
        return sleep;
    }

    public void setSleep(Sleep sleep) {
        this.sleep = sleep;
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

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
