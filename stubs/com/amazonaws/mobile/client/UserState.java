// Stand-in for the AWS Mobile Client's user states (the sign-in service can't be reached here).
package com.amazonaws.mobile.client;

/**
 * The real client has more states, such as GUEST.
 */
public enum UserState {
    SIGNED_IN,
    SIGNED_OUT
}
