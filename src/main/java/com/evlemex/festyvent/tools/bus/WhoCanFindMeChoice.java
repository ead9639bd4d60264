package com.evlemex.festyvent.tools.bus;

/**
 * The user's choice of who can find them at an event.
 */
public class WhoCanFindMeChoice {
    /**
     * The event id is a String here, unlike the Long that UserContactLocate carries.
     */
    String event_id;
    String visibility;

    public WhoCanFindMeChoice(String event_id, String visibility) {
        this.event_id = event_id;
        this.visibility = visibility;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getVisibility() {
        return visibility;
    }
}
