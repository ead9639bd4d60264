package com.evlemex.festyvent.tools.bus;

/**
 * The ids that tie a request to this build's event, programme or platinum.
 */
public class EventUid {
    /**
     * Boxed, so an id that is not set stays null. eventUid has no setter, and subclasses assign it
     * directly.
     */
    public Long eventUid;
    public Long platinumUid;
    public Long programmeUid;

    public void setPlatinumUid(Long platinumUid) {
        this.platinumUid = platinumUid;
    }

    public void setProgrammeUid(Long programmeUid) {
        this.programmeUid = programmeUid;
    }
}
