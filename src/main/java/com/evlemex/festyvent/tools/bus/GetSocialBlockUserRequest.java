package com.evlemex.festyvent.tools.bus;

/**
 * Asks the server to block a GetSocial user.
 */
public class GetSocialBlockUserRequest {
    public String getSocialUserId;

    /**
     * The id is stored as given.
     */
    public GetSocialBlockUserRequest(String getSocialUserId) {
        this.getSocialUserId = getSocialUserId;
    }
}
