package com.evlemex.festyvent.model.shareFavourites;

/**
 * Asks for a token to share the user's schedule with.
 */
public class ShareTokenRequest {
}
