package com.evlemex.festyvent.tools.bus;

/**
 * The user is signed in and the connection manager has the token.
 */
public class UserLoginSuccess {
}
