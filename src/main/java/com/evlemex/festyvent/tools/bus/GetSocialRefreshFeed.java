package com.evlemex.festyvent.tools.bus;

/**
 * The GetSocial user changed: feeds are to be fetched again.
 */
public class GetSocialRefreshFeed {
}
