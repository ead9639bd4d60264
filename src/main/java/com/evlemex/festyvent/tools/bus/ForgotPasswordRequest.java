package com.evlemex.festyvent.tools.bus;

/**
 * Asks for a password reset code for this account.
 */
public class ForgotPasswordRequest {
    String email;

    /**
     * The email of the account to reset.
     */
    public ForgotPasswordRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
