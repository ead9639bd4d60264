package com.evlemex.festyvent.tools.bus;

/**
 * Sign-up or sign-in failed, with the text to show.
 */
public class UserLoginError {
    /**
     * Stored as given; a null message is not replaced here.
     */
    public String message;

    public UserLoginError(String message) {
        this.message = message;
    }
}
