package com.evlemex.festyvent.tools.bus;

/**
 * The GetSocial user was reset to an anonymous one.
 */
public class GetSocialUserLogout {
}
