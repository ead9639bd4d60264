package com.evlemex.festyvent.tools.bus;

/**
 * A going request failed: what failed, and why.
 */
public class EventGoingFailed {
    public String eventId;
    public String message;

    /**
     * Both values are stored as given.
     */
    public EventGoingFailed(String eventId, String message) {
        this.eventId = eventId;
        this.message = message;
    }
}
