// Stand-in for Facebook's share content (Facebook's share service can't be reached here): a link.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {

    public abstract static class Builder {
        Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }
    }

    private final Uri contentUrl;

    ShareContent(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
