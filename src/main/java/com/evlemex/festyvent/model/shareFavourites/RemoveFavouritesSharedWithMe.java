package com.evlemex.festyvent.model.shareFavourites;

/**
 * Asks for the schedules shared with the user to be cleared.
 */
public class RemoveFavouritesSharedWithMe {
}
