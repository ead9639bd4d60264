/*
 * Helpers over the loaded event's configuration and listing attributes.
 */
package com.evlemex.festyvent.tools;

import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.ListingAttributes;
import com.evlemex.festyvent.model.event.SingleEvent;

import de.greenrobot.event.EventBus;

public class Utils {

    /** The remote configuration that comes with the loaded event, or null. */
    public static AppConfigurations getConf() {
        // Reads the sticky copy, which is null until the event is posted.
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        return event != null ? event.appConfigurations : null;
    }

    /**
     * Needs non-null attributes, as getAttendableListingAttributes always returns.
     */
    public static boolean isPaymentBlocked(ListingAttributes attributes) {
        return attributes.paymentBlocked;
    }
}
