package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the user to be signed out.
 */
public class UserLogout {
}
