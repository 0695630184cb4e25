/*
 * Holds one list of HeartEntity readings, which starts as an empty ArrayList, so the getter gives
 * an empty list rather than null until a setter replaces it.
 */
package com.f4c.base.framework.models.newwork.response;

import java.util.ArrayList;
import java.util.List;

public class HeartDay {
    private List<HeartEntity> heartrates = new ArrayList<>();

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
