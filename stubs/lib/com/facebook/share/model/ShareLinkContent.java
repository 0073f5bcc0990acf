// Stand-in for com.facebook.share.model.ShareLinkContent of the Facebook Android SDK (not on the
// class path): a link with a title and a description, made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final String contentTitle;
    private final String contentDescription;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * Sets only the URL, title and description; the SDK's builder also takes a quote and shared
     * fields such as a hashtag.
     */
    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
