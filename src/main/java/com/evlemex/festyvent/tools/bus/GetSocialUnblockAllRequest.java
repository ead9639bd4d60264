package com.evlemex.festyvent.tools.bus;

/**
 * Asks the server to unblock every GetSocial user.
 */
public class GetSocialUnblockAllRequest {
}
