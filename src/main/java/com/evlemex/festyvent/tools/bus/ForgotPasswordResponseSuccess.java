package com.evlemex.festyvent.tools.bus;

/**
 * A reset code was sent.
 */
public class ForgotPasswordResponseSuccess {
}
