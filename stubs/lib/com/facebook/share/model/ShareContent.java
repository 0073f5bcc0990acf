// Stand-in for com.facebook.share.model.ShareContent of the Facebook Android SDK (not on the class
// path): the base of the content a share dialog shares; here it carries the content URL.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    private final Uri contentUrl;

    protected ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
