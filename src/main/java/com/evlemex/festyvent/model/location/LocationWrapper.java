package com.evlemex.festyvent.model.location;

import com.evlemex.festyvent.model.event.LocationLatLon;

import java.util.Date;

/**
 * A location fix as a check-in: where and when, and the device that saw it.
 */
public class LocationWrapper {
    public Fix location;
    String deviceId;

    /**
     * Longitude comes before latitude here, the reverse of LocationLatLon; the constructor swaps
     * them into place.
     */
    public LocationWrapper(double lon, double lat, Date time) {
        location = new Fix();
        location.location = new LocationLatLon(lat, lon);
        location.time = time;
    }

    /**
     * The device id is set apart from the fix and stays null until then.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static class Fix {
        public LocationLatLon location;
        Date time;
    }
}
