// Stand-in for the AWS Mobile Client's user state listener (the sign-in service can't be reached here).
package com.amazonaws.mobile.client;

public interface UserStateListener {
    void onUserStateChanged(UserStateDetails details);
}
