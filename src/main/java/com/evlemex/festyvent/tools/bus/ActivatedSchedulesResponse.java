package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.user.ServerUser;

import java.util.ArrayList;

/**
 * The schedules that others have shared with the user and that the user has activated.
 */
public class ActivatedSchedulesResponse {
    /**
     * Starts empty, so no shared schedules gives an empty list, not null.
     */
    public ArrayList<ServerUser> schedules = new ArrayList<>();
}
