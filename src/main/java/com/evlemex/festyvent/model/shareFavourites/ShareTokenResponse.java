package com.evlemex.festyvent.model.shareFavourites;

/**
 * A token that shares the user's schedule.
 */
public class ShareTokenResponse {
    public String token;

    /**
     * The token as received, to be shared with others.
     */
    public ShareTokenResponse(String token) {
        this.token = token;
    }
}
