package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the user to be signed in.
 */
public class UserLogin {
    /**
     * Both fields are public and mutable; the constructor keeps them as given.
     */
    public String username;
    public String password;

    public UserLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
