package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.LocationLatLon;

/**
 * Where a located contact is, or success false.
 */
public class FindMeResponse {
    public String name;
    public boolean success;
    /**
     * success stays false and location null until they are set.
     */
    public LocationLatLon location;

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
