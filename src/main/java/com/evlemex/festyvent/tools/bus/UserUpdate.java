package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the user's name or phone number to be changed; a null field is left as it is.
 */
public class UserUpdate {
    String userName;
    String phoneNumber;

    /**
     * Pass null for a field to keep it; with both null, nothing changes.
     */
    public UserUpdate(String userName, String phoneNumber) {
        this.userName = userName;
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
