package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.search.Events;

/**
 * The user goes to a lineup of an event.
 */
public class LineupGoing {
    /**
     * Typed as AttendableObject; event is the event that the lineup belongs to.
     */
    public AttendableObject lineup;
    public Events event;

    public LineupGoing(AttendableObject lineup, Events event) {
        this.lineup = lineup;
        this.event = event;
    }
}
