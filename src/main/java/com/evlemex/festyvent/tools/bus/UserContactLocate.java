package com.evlemex.festyvent.tools.bus;

/**
 * Asks where a contact, known by phone number, is at an event.
 */
public class UserContactLocate extends EventUid {
    String name;
    String phoneNumber;

    public UserContactLocate(Long eventUid, String name, String phoneNumber) {
        this.eventUid = eventUid;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the inherited eventUid as a Long, so a missing id stays null instead of failing on
     * unboxing.
     */
    public Long getEventId() {
        return eventUid;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
