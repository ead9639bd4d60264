package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the schedules that others have shared with the user.
 */
public class ActivatedSchedulesRequest {
}
