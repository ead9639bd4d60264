package com.evlemex.festyvent.model.shareFavourites;

/**
 * Asks for the server user to be fetched again.
 */
public class RefreshServerUser {
}
