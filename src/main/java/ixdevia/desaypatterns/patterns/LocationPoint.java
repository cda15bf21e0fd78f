/*
 * Holds one location fix for a user: its time, x and y coordinates, speed, direction, the
 * positioning mode and a sync marker stored as 1 or 0. Every setter is public. The no-argument
 * constructor leaves the account and time null and every number zero, and the setters can fill
 * these in later.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class LocationPoint {
    /**
     * Mode codes for location_mode; the constructor and setLocationMode store any int without
     * checking it against these values.
     */
    public static final int LOCATION_MODE_GPS=1;
    public static final int LOCATION_MODE_WIFI=2;
    public static final int LOCATION_MODE_GPRS=3;
    private String user_account;
    private Date point_time;
    private float point_x;
    private float point_y;
    private float point_speed;
    private float point_direct;
    private int location_mode;
    /**
     * Held as an int although the constructor takes a boolean: true becomes 1 and false becomes 0.
     */
    private int location_syn;

    public LocationPoint() {
    }

    /**
     * The sync flag is the last argument, and touch_x and touch_y are stored as point_x and
     * point_y.
     */
    public LocationPoint(String user_account, Date point_time, float touch_x, float touch_y, float point_speed, float point_direct, int location_mode,boolean location_syn) {

        setLocationMode(location_mode);
        setPoint_x(touch_x);
        setPoint_y(touch_y);
        setPointDirect(point_direct);
        setPointSpeed(point_speed);
        setUserAccount(user_account);
        setPointTime(point_time);
        setLocationSyn(location_syn?1:0);
    }


    public void setLocationSyn(int location_syn) {
        this.location_syn = location_syn;
    }

    public int getLocationSyn() {
        return location_syn;
    }

    public void setLocationMode(int location_mode) {
        this.location_mode = location_mode;
    }

    public void setPointDirect(float point_direct) {
        this.point_direct = point_direct;
    }

    public void setPointSpeed(float point_speed) {
        this.point_speed = point_speed;
    }

    public void setPointTime(Date point_time) {
        this.point_time = point_time;
    }

    public void setPoint_x(float point_x) {
        this.point_x = point_x;
    }

    public void setPoint_y(float point_y) {
        this.point_y = point_y;
    }

    public void setUserAccount(String user_account) {
        this.user_account = user_account;
    }

    public Date getPointTime() {
        return point_time;
    }

    public float getPointDirect() {
        return point_direct;
    }

    public float getPointSpeed() {
        return point_speed;
    }

    public float getPoint_x() {
        return point_x;
    }

    public float getPoint_y() {
        return point_y;
    }

    public int getLocationMode() {
        return location_mode;
    }

    public String getUserAccount() {
        return user_account;
    }
}
