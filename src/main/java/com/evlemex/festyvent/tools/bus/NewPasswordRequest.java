package com.evlemex.festyvent.tools.bus;

/**
 * Sets a new password with the reset code that was sent.
 */
public class NewPasswordRequest {
    String password;
    String code;

    /**
     * code is the reset code sent after a ForgotPasswordRequest.
     */
    public NewPasswordRequest(String password, String code) {
        this.password = password;
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
