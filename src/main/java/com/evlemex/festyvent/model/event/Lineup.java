/*
 * A lineup slot, known by its numeric uid, with its start and end strings as its times.
 */
package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.model.AttendableObject;

/**
 * A slot of an event's lineup.
 */
public class Lineup extends AttendableObject {
    long uid;
    String start;
    String end;

    public String getUidString() {
        return String.valueOf(uid);
    }

    /**
     * Matches on uid alone, so copies with other times still match; null never does.
     */
    public boolean isEqual(Lineup other) {
        return other != null && other.uid == uid;
    }

    @Override
    public String getStartString() {
        return start;
    }

    @Override
    public String getEndString() {
        return end;
    }
}
