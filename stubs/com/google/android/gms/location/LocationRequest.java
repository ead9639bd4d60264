// Stand-in for Play services' location request (the host program on the device isn't here): accuracy and interval.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 1;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Ignored here; updates always use GPS.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
