package com.evlemex.festyvent.model.shareFavourites;

/**
 * Asks for the user's schedule to be shared no more.
 */
public class StopSharingSchedule {
}
