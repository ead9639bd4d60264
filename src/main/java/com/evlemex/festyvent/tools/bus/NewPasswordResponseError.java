package com.evlemex.festyvent.tools.bus;

/**
 * The new password was refused.
 */
public class NewPasswordResponseError {
}
