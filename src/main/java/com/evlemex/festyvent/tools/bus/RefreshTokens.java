package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the sign-in tokens to be fetched again.
 */
public class RefreshTokens {
}
