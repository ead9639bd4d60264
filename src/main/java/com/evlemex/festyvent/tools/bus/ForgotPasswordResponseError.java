package com.evlemex.festyvent.tools.bus;

/**
 * The reset code could not be sent.
 */
public class ForgotPasswordResponseError {
}
