package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.TypedEvent;

/**
 * Asks for the social feed of an event to be loaded; it comes back as a SocialFeed.
 */
public class RefreshSocialStreams {
    /**
     * The event whose feed is wanted; the constructor does not check it for null.
     */
    public final TypedEvent event;

    public RefreshSocialStreams(TypedEvent event) {
        this.event = event;
    }
}
