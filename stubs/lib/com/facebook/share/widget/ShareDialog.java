// Stand-in for com.facebook.share.widget.ShareDialog of the Facebook Android SDK (not on the class
// path): shows link content by starting a SEND intent for the Facebook app.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only link content can be shared by this stand-in.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(FACEBOOK_PACKAGE);
        if (content instanceof ShareLinkContent) {
            intent.putExtra(Intent.EXTRA_SUBJECT, ((ShareLinkContent) content).getContentTitle());
        }
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        // Throws when the Facebook app is missing, whereas the SDK's ShareDialog falls back to a
        // web dialog.
        activity.startActivity(intent);
    }
}
