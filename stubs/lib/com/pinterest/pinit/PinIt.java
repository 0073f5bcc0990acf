// Stand-in for com.pinterest.pinit.PinIt of the Pinterest PinIt SDK (not served): pins an image
// by starting the Pinterest app's pin intent.
package com.pinterest.pinit;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PinIt {
    static final String PINTEREST_PACKAGE = "com.pinterest";
    private String imageUrl;
    private String url;
    private String description;

    /**
     * True when the Pinterest app is installed.
     */
    public static boolean meetsRequirements() {
        Context context = ActivityThread.currentApplication();
        try {
            context.getPackageManager().getApplicationInfo(PINTEREST_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void doPinIt(Context context) {
        Intent intent = new Intent("com.pinterest.action.PIN_IT");
        intent.setPackage(PINTEREST_PACKAGE);
        intent.putExtra("com.pinterest.EXTRA_IMAGE", imageUrl);
        intent.putExtra("com.pinterest.EXTRA_URL", url);
        intent.putExtra("com.pinterest.EXTRA_DESCRIPTION", description);
        context.startActivity(intent);
    }
}
