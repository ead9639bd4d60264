package com.evlemex.festyvent.tools.bus;

/**
 * The user's details are saved.
 */
public class UserUpdateSuccess {
}
