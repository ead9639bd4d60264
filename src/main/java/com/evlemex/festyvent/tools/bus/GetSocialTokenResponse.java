package com.evlemex.festyvent.tools.bus;

/**
 * The server's token for linking the GetSocial identity.
 */
public class GetSocialTokenResponse {
    String token;

    /**
     * The token is stored as given.
     */
    public GetSocialTokenResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
