package com.evlemex.festyvent.model.programme;

/**
 * A series of events, posted sticky in gold builds.
 */
public class Programme {
    String uid;
    String name;
    String locationPermissionConfig;

    public String getLocationPermissionConfig() {
        return locationPermissionConfig;
    }
}
