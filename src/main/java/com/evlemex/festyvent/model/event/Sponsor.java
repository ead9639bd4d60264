package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.model.social.SocialItem;

/**
 * A sponsor of an event; one with an ad image is also shown among the social items.
 */
public class Sponsor extends SocialItem {
    public String name;
    public String logoUrl;
    /**
     * A non-null ad URL puts the sponsor in getSponsorsWithAds.
     */
    public String adImageUrl;
    public String link;
}
