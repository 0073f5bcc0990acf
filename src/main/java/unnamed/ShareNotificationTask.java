/*
 * Background task that shares one feed item to a service chosen by a string tag. doInBackground
 * reads only the first item and tag pair, saves the item's image if it has one, and builds a web
 * link from the item id. It then pins the item, starts a SEND intent bound to one app package, or
 * opens the link share dialog, logging an analytics event for each known tag. onPostExecute hides
 * the activity's loading state, matching the showLoading call made by each share click listener.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pinterest.pinit.PinIt;

import ly.sent.Notify.activities.MainNavigationActivity;
import ly.sent.Notify.models.FeedItem;

public class ShareNotificationTask extends AsyncTask {
    final MainNavigationActivity activity;

    /**
     * The constructor is package-private, so only classes in this package create the task.
     */
    ShareNotificationTask(MainNavigationActivity mainNavigationActivity)
    {
        super();
        activity = mainNavigationActivity;
    }

    @Override
    protected Object doInBackground(Object[] objArray)
    {
        // The raw varargs array is cast to Pair[]; callers pass one pair of FeedItem and tag
        // string.
        return shareNotification((Pair[])objArray);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // The Long result is ignored; its arrival only triggers hiding the loading state.
        finishShare((Long)result);
    }

    @Override
    protected void onProgressUpdate(Object[] objArray)
    {
        handleProgress((Integer[])objArray);
    }

    protected Long shareNotification(Pair<FeedItem, String>... pairs)
    {
        // Only pairs[0] is read, so extra pairs are ignored and an empty array throws
        // ArrayIndexOutOfBoundsException.
        FeedItem feeditem = (FeedItem)((Pair)pairs[0]).first;
        String target = (String)((Pair)pairs[0]).second;
        Uri uri = null;
        // An item with an image URL needs a saved image. If saving fails, sharing stops and 0 is
        // returned, which still hides loading.
        if(feeditem.getImageUrl() != null)
        {
            uri = activity.saveImage(feeditem);
            if(uri == null)
                return 0L;
        }
        // The link combines a fixed base with the item id; for id 42 it ends in /notification/42.
        String url = String.format("%s/notification/%s", new Object[] {
                "https://web.feedapp.example", feeditem.getId()
        });
        // Pinterest takes the image URL and shares through its builder. The SEND
        // intent below is never started for this tag.
        if(target.equalsIgnoreCase("PINTEREST"))
        {
            PinIt pinterestsharebuilder = new PinIt();
            pinterestsharebuilder.setImageUrl(feeditem.getImageUrl());
            pinterestsharebuilder.setUrl(url);
            pinterestsharebuilder.setDescription((new StringBuilder()).append(feeditem.getChannelName()).append(" - ").append(feeditem.getSubject()).toString());
            pinterestsharebuilder.doPinIt(activity);
            AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "PINTEREST_SHARE", feeditem.getId());
        }
        // The SEND intent is built for every tag, but only TWITTER, INSTAGRAM and PLUS start it.
        android.content.Intent intent = new Intent("android.intent.action.SEND");
        if(uri != null)
        {
            // With a saved image the intent shares it as an image stream; without one it is typed
            // as plain text.
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
        } else
        {
            intent.setType("text/plain");
        }
        // The default text is the channel name, a dash, and the subject, for example "News - Storm
        // warning".
        intent.putExtra("android.intent.extra.TEXT", (new StringBuilder()).append(feeditem.getChannelName()).append(" - ").append(feeditem.getSubject()).toString());
        // Twitter replaces the text extra with the subject followed by the web URL.
        if(target.equalsIgnoreCase("TWITTER"))
        {
            AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "TWITTER_SHARE", feeditem.getId());
            intent.putExtra("android.intent.extra.TEXT", String.format("%s %s", new Object[] {
                    feeditem.getSubject(), url
            }));
            // Binding the package sends the intent straight to that app with no chooser, and
            // startActivity throws ActivityNotFoundException if the app is missing.
            intent.setPackage("com.twitter.android");
            activity.startActivity(intent);
        }
        // Tags are compared case-insensitively, so "instagram" matches as well; an unknown tag
        // starts nothing.
        if(target.equalsIgnoreCase("INSTAGRAM"))
        {
            intent.setPackage("com.instagram.android");
            AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "INSTAGRAM_SHARE", feeditem.getId());
            activity.startActivity(intent);
        }
        if(target.equalsIgnoreCase("PLUS"))
        {
            AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "GOOGLE_PLUS_SHARE", feeditem.getId());
            intent.setPackage("com.google.android.apps.plus");
            activity.startActivity(intent);
        }
        if(target.equalsIgnoreCase("FACEBOOK"))
        {
            AnalyticsTracker.getInstance().trackEvent("NOTIFICATION", "FACEBOOK_SHARE", feeditem.getId());
            // Facebook shares a link through the share dialog instead of the intent, and only when link
            // content can be shown. Analytics is logged either way.
            if(ShareDialog.canShow(ShareLinkContent.class))
            {
                ShareLinkContent content = (new ShareLinkContent.Builder()).setContentTitle(feeditem.getChannelName()).setContentDescription(feeditem.getSubject()).setContentUrl(Uri.parse(url)).build();
                MainNavigationActivity.getFacebookShareDialog(activity).show(content);
            }
        }
        // Both return paths give 0, so the value carries no status and only signals completion.
        return 0L;
    }

    /**
     * Empty, because the task never calls publishProgress.
     */
    protected void handleProgress(Integer... ainteger)
    {
    }

    protected void finishShare(Long result)
    {
        // Runs on the main thread after doInBackground returns, ending the loading state that the
        // click listener started.
        activity.hideLoading();
    }
}
