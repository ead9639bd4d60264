package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.search.Events;

/**
 * Asks for the entry of an attended item (an event, or a lineup of the event) to be added to the
 * device's calendar.
 */
public class AddEventToCalender {
    /**
     * For an event, item is the event object itself, which the calendar title checks by identity;
     * for a lineup, event is the lineup's event.
     */
    public final AttendableObject item;
    public final Events event;

    public AddEventToCalender(AttendableObject item, Events event) {
        this.item = item;
        this.event = event;
    }
}
