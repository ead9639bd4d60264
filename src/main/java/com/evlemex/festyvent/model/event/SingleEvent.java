package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.model.search.Events;

/**
 * The event that a single-event build is about, posted sticky once loaded.
 */
public class SingleEvent extends Events {
    String locationPermissionConfig;
    public AppConfigurations appConfigurations;

    public String getLocationPermissionConfig() {
        return locationPermissionConfig;
    }
}
