package com.evlemex.festyvent.tools.bus;

/**
 * A going request kept sticky until there is a server user to send it for.
 */
public class DelayedEventGoing {
    public EventGoing eventGoing;

    /**
     * Holds the request unchanged until it is sent for a server user.
     */
    public DelayedEventGoing(EventGoing eventGoing) {
        this.eventGoing = eventGoing;
    }
}
