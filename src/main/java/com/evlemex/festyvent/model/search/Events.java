package com.evlemex.festyvent.model.search;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.ListingAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An event as listed and attended; times are ISO-8601 strings.
 */
public class Events extends AttendableObject {
    String uid;
    String officialStart;
    String officialEnd;
    /**
     * The ids of the programmes the event belongs to; setProgrammes replaces the whole list.
     */
    ArrayList<Long> programmes = new ArrayList<>();
    public ArrayList<Lineup> lineups = new ArrayList<>();
    /** Keyed by the lineup's uid. */
    Map<String, ListingAttributes> listingAttributes = new HashMap<>();

    public String getUid() {
        return uid;
    }

    public void setProgrammes(ArrayList<Long> programmes) {
        // The caller's list is kept, not copied, so the caller's later changes show here.
        this.programmes = programmes;
    }

    /** A lineup without attributes of its own gets the defaults: times shown, not blocked. */
    public ListingAttributes getAttendableListingAttributes(AttendableObject lineup) {
        // The cast makes this valid only for a Lineup; an event or other item throws
        // ClassCastException. A missing entry gives a fresh object on each call, so changes to it
        // are not kept.
        ListingAttributes attributes = listingAttributes.get(((Lineup) lineup).getUidString());
        return attributes != null ? attributes : new ListingAttributes();
    }

    @Override
    public String getStartString() {
        return officialStart;
    }

    @Override
    public String getEndString() {
        return officialEnd;
    }
}
