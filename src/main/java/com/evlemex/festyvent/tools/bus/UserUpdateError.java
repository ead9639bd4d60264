package com.evlemex.festyvent.tools.bus;

/**
 * The user's details could not be saved, with the text to show.
 */
public class UserUpdateError {
    /**
     * Public and mutable; the constructor stores the message without checking it.
     */
    public String message;

    public UserUpdateError(String message) {
        this.message = message;
    }
}
