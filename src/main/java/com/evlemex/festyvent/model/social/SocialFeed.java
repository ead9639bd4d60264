/*
 * Posts of an event's feed, posted back after a RefreshSocialStreams.
 */
package com.evlemex.festyvent.model.social;

import java.util.ArrayList;

public class SocialFeed {
    ArrayList<SocialItem> items = new ArrayList<>();

    public ArrayList<SocialItem> getItems() {
        return items;
    }
}
