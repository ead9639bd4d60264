package com.evlemex.festyvent.model.platinum;

/**
 * A platinum (venue group) configuration, posted sticky in platinum builds.
 */
public class Platinum {
    String locationPermissionConfig;

    /**
     * Null when the configuration has no location permission setting.
     */
    public String getLocationPermissionConfig() {
        return locationPermissionConfig;
    }
}
