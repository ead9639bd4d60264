// Stand-in for the AWS Mobile Client's user state report (the sign-in service can't be reached here).
package com.amazonaws.mobile.client;

/**
 * This lacks the real class's getDetails map.
 */
public class UserStateDetails {
    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
