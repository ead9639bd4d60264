package com.evlemex.festyvent.model;

/**
 * Something a user can attend: an event, or a lineup slot within one. The name and times are what
 * a calendar entry shows.
 */
public abstract class AttendableObject {
    public String name;

    /**
     * Parsed with Instant.parse when the item goes into the calendar.
     */
    public abstract String getStartString();

    public abstract String getEndString();
}
