package com.evlemex.festyvent.tools.bus;

/**
 * The phone number could not be saved, with the text to show.
 */
public class PhoneNumberUpdateError {
    public String message;

    /**
     * The message is the text to show the user.
     */
    public PhoneNumberUpdateError(String message) {
        this.message = message;
    }
}
