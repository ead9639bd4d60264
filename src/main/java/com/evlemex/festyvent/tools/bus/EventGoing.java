package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.search.Events;

/**
 * The user goes to an event; without an event there is no id to send.
 */
public class EventGoing {
    public Events event;
    public String event_id;

    public EventGoing(AttendableObject event) {
        // The cast accepts only an Events or null; a lineup here throws ClassCastException.
        this.event = (Events) event;
        // A null event leaves event_id null.
        this.event_id = event != null ? this.event.getUid() : null;
    }

    public String getUid() {
        return event_id;
    }

    /**
     * Both time getters need a non-null event.
     */
    public String getOfficialStartString() {
        return event.getStartString();
    }

    public String getOfficialEndString() {
        return event.getEndString();
    }
}
