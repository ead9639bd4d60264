/*
 * A point as latitude and longitude.
 */
package com.evlemex.festyvent.model.event;

public class LocationLatLon {
    double lat;
    double lon;

    /**
     * Latitude comes first here, unlike in LocationWrapper's constructor.
     */
    public LocationLatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
