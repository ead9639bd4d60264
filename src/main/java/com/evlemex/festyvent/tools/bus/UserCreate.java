package com.evlemex.festyvent.tools.bus;

/**
 * Asks for a new account, signing in once it is confirmed.
 */
public class UserCreate {
    String userName;
    String emailAddress;
    String password;

    /**
     * Values are kept as given; nothing here trims or checks the name, address or password.
     */
    public UserCreate(String userName, String emailAddress, String password) {
        this.userName = userName;
        this.emailAddress = emailAddress;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }
}
