// Stand-in for Facebook's link content (Facebook's share service can't be reached here).
package com.facebook.share.model;

public class ShareLinkContent extends ShareContent {

    public static class Builder extends ShareContent.Builder {
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }

    private ShareLinkContent(Builder builder) {
        super(builder);
    }
}
