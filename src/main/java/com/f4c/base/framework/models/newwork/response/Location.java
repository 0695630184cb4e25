/*
 * Holds one position sample: a time string, latitude and longitude as doubles, an int direct and a
 * float speed. All but time are primitives, so a sample whose numbers were never set reads 0.0,
 * 0.0 as its position, which is itself a real coordinate.
 */
package com.f4c.base.framework.models.newwork.response;

public class Location {
    private String time;
    private double latitude;
    private double longitude;
    private int direct;
    private float speed;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
