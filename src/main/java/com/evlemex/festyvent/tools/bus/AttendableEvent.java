package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.search.Events;

/**
 * The user chose to attend, or no longer attend, an event or a lineup of an event.
 */
public class AttendableEvent {
    private final AttendableObject attendableObject;
    private final Events event;
    /**
     * True to attend, false to stop attending.
     */
    private final boolean attending;

    /** event is the lineup's event, or null for an event. */
    public AttendableEvent(AttendableObject attendableObject, Events event, boolean attending) {
        this.attendableObject = attendableObject;
        this.event = event;
        this.attending = attending;
    }

    public AttendableObject getAttendableObject() {
        return attendableObject;
    }

    /**
     * Null when the object is an event itself; for a lineup, its event.
     */
    public Events getAttendableEventIfExists() {
        return event;
    }

    public boolean isAttending() {
        return attending;
    }
}
