package com.evlemex.festyvent.tools.bus;

/**
 * The body of a going request: the times that the user attends.
 */
public class EventGoingRequestBody {
    String officialStart;
    String officialEnd;

    /**
     * The times are ISO-8601 strings, passed through unchanged.
     */
    public EventGoingRequestBody(String officialStart, String officialEnd) {
        this.officialStart = officialStart;
        this.officialEnd = officialEnd;
    }
}
