package com.evlemex.festyvent.model.event;

/**
 * Who can find the user at an event, as last chosen.
 */
public class EventVisibility {
    String eventId;
    String visibility;

    public EventVisibility(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Until this is called, visibility is null.
     */
    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
