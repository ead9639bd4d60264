package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.LocationLatLon;

/**
 * Tells the server where the user is at an event, so that friends can find them.
 */
public class FindmeSayHi extends EventUid {
    /**
     * Null until set.
     */
    public LocationLatLon myLocation;

    public FindmeSayHi(Long eventUid) {
        this.eventUid = eventUid;
    }
}
