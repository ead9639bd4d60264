package com.evlemex.festyvent.model.shareFavourites;

/**
 * Asks for a friend's schedule to be activated by the token shared.
 */
public class GetFriendsSharedTokenRequest {
    String token;

    /**
     * The token is stored as given, to activate that friend's schedule.
     */
    public GetFriendsSharedTokenRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
