package com.evlemex.festyvent.tools.net;

/**
 * The id token that authenticates calls to the server.
 */
public class AccessToken {
    /**
     * Sent in each request's Authorization header as "Bearer " followed by this value.
     */
    public String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
