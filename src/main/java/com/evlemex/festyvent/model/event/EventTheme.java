/*
 * An event's theme, holding only whether the sponsor drawer is enabled.
 */
package com.evlemex.festyvent.model.event;

public class EventTheme {
    boolean sponsorDrawerEnabled;

    public boolean isSponsorDrawerEnabled() {
        return sponsorDrawerEnabled;
    }
}
