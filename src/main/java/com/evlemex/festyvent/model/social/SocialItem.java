package com.evlemex.festyvent.model.social;

/**
 * A post of an event's social feed.
 */
public class SocialItem {
    public String id;
    public String author;
    public String text;
    public String imageUrl;
    /**
     * Kept as the server's string; nothing here parses it.
     */
    public String createdAt;
}
