package com.evlemex.festyvent.tools.bus;

/**
 * The new password is set.
 */
public class NewPasswordResponseSuccess {
}
