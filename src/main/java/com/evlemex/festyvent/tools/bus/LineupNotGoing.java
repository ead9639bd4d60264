package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;

/**
 * The user no longer goes to a lineup of an event.
 */
public class LineupNotGoing {
    public Lineup lineup;
    /**
     * Typed as SingleEvent, narrower than the Events of LineupGoing.
     */
    public SingleEvent event;

    public LineupNotGoing(Lineup lineup, SingleEvent event) {
        this.lineup = lineup;
        this.event = event;
    }
}
