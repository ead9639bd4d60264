package com.evlemex.festyvent.tools.bus;

/**
 * The id-only going request reached the server.
 */
public class EventGoingSuccess {
    public String eventId;

    /**
     * The id of the event that the request was for.
     */
    public EventGoingSuccess(String eventId) {
        this.eventId = eventId;
    }
}
