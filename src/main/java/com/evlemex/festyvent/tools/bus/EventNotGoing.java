package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.search.Events;

/**
 * The user no longer goes to an event.
 */
public class EventNotGoing {
    public Events event;

    /**
     * The event is stored as given.
     */
    public EventNotGoing(Events event) {
        this.event = event;
    }
}
