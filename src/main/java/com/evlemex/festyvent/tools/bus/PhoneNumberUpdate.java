package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the user's phone number to be changed; also the body of the availability check.
 */
public class PhoneNumberUpdate {
    String phoneNumber;

    /**
     * The number is stored unchecked, as given.
     */
    public PhoneNumberUpdate(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
