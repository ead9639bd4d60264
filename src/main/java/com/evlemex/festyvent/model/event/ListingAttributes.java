package com.evlemex.festyvent.model.event;

/**
 * How a lineup is listed within its event.
 */
public class ListingAttributes {
    /**
     * Both default to false: times shown, payment not blocked.
     */
    boolean hideTimes;
    public boolean paymentBlocked;

    public boolean hideTimes() {
        return hideTimes;
    }
}
