package com.evlemex.festyvent.tools.bus;

/**
 * Asks for the user's GetSocial identity to be linked.
 */
public class GetSocialTokenRequest {
}
