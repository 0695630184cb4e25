package com.f4c.base.framework.lenoveUI.sleepF8;

/**
 * Sleep state of a point; SleepServer maps the band's codes 0, 11 and 12 to awake, light and deep.
 */
public enum DSBLESleepType {
    /**
     * The ordinals are 0, 1, 2 and are not the band's codes.
     */
    awake, light, deep
}
