/*
 * Shows one FeedItem as a full detail page and passes every user action to helper classes. Each
 * helper receives this view and reaches its private state through the static accessors at the end.
 * setItem must come before refresh. refresh fills the views and loads the HTML template, the
 * template reports back over the JavaScript bridge, and onContentLoaded then reveals the content
 * and runs the read action. showImage and close both record the animation they start in
 * currentAnimator, so either one can stop the other's. registerDownloadReceiver and
 * unregisterDownloadReceiver are called in pairs around the view's use.
 */
package ly.sent.Notify.customViews;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ly.sent.Notify.R;
import ly.sent.Notify.models.FeedItem;

import uk.co.senab.photoview.PhotoView;

import unnamed.ContentPageClient;
import unnamed.CoverClickListener;
import unnamed.CoverImageCallback;
import unnamed.DownloadReceiver;
import unnamed.DetailFavouriteClickListener;
import unnamed.FeedItemDetailListener;
import unnamed.FeedItemReadAction;
import unnamed.DetailDeleteClickListener;
import unnamed.DetailShareClickListener;
import unnamed.FeedLinkClickListener;
import unnamed.FeedVideoChromeClient;
import unnamed.FileDownloadCallback;
import unnamed.FullScreenBitmapTarget;
import unnamed.HideAnimationListener;
import unnamed.ResetClickListener;
import unnamed.ScrollToTopOnLayoutListener;
import unnamed.StartFadeInRunnable;
import unnamed.TapOutsideListener;
import unnamed.ToggleArchiveClickListener;
import unnamed.ViewAnimationListener;
import unnamed.ViewLinkClickListener;

/**
 * The detail page of one feed item: channel, subject, date, image (a tap loads it full screen),
 * the message as HTML in a WebView (asset template, JS loadContent(html)/resizeVideos()), the action
 * link, and the back, favourite, archive, share, save-image and delete buttons.
 */
public class FeedItemDetailView extends FrameLayout {

    /**
     * Asset page loaded on every refresh. The item's message is never put into this URL; it goes
     * only to the ContentPageClient created next to the load.
     */
    static final String TEMPLATE_URL = "file:///android_asset/notification_detail.html";

    /**
     * Null until setItem runs. refresh and both indicator updaters use it without a check, so
     * calling them before setItem throws.
     */
    private FeedItem mItem;
    private FeedItemDetailListener listener;
    private final ScrollView scrollView;
    private final TextView channelView;
    private final TextView subjectView;
    private final TextView dateView;
    private final ImageView imageView;
    private final WebView webView;
    private final Button actionLinkView;
    private final Button favouriteButton;
    private final Button archiveButton;
    private final View progressView;
    private final View imageOverlay;
    private final PhotoView fullImageView;
    private final FrameLayout customViewContainer;
    private final FeedVideoChromeClient chromeClient;
    // Picasso keeps targets weakly: this field keeps the full-image target alive.
    private final Target imageTarget;
    /**
     * Non-null exactly while a WebView full-screen view is held. isCustomViewShown tests only this
     * field, and setCustomView is the only thing that writes it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * refresh resets this to 0 before each template load, and other classes raise it through
     * incrementPageLoadCount, so it counts page loads for the current item only.
     */
    private int pageLoadCount;
    /**
     * The last zoom-in or fade started. It is kept so that a later showImage or close can cancel
     * it, and listeners can replace it through setCurrentAnimator.
     */
    private Animator currentAnimator;
    /**
     * Set when showImage starts its zoom. The next close call only clears it.
     */
    private boolean imageOpening;
    /**
     * Null whenever no receiver is registered. unregisterDownloadReceiver relies on this to skip
     * the unregister call.
     */
    private DownloadReceiver downloadReceiver;

    public FeedItemDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this FrameLayout. The findViewById
        // lookups below depend on that, so this must run first.
        LayoutInflater.from(context).inflate(R.layout.feed_item_detail_view, this, true);
        scrollView = (ScrollView) findViewById(R.id.detail_scroll);
        channelView = (TextView) findViewById(R.id.detail_channel);
        subjectView = (TextView) findViewById(R.id.detail_subject);
        dateView = (TextView) findViewById(R.id.detail_date);
        imageView = (ImageView) findViewById(R.id.detail_image);
        webView = (WebView) findViewById(R.id.detail_webview);
        actionLinkView = (Button) findViewById(R.id.detail_action_link);
        favouriteButton = (Button) findViewById(R.id.detail_favourite);
        archiveButton = (Button) findViewById(R.id.detail_archive);
        progressView = findViewById(R.id.detail_progress);
        imageOverlay = findViewById(R.id.detail_image_overlay);
        fullImageView = (PhotoView) findViewById(R.id.detail_full_image);
        customViewContainer = (FrameLayout) findViewById(R.id.detail_custom_view_container);
        // Created once per view and reused for every full-image load. Helpers reach it through
        // getImageTarget.
        imageTarget = new FullScreenBitmapTarget(new CoverImageCallback(this));

        // Every listener is handed this view instead of capturing fields. Whatever it changes goes
        // through the static accessors below.
        findViewById(R.id.detail_back).setOnClickListener(new ResetClickListener(this));
        favouriteButton.setOnClickListener(new DetailFavouriteClickListener(this));
        archiveButton.setOnClickListener(new ToggleArchiveClickListener(this));
        findViewById(R.id.detail_share).setOnClickListener(new DetailShareClickListener(this));
        findViewById(R.id.detail_save_image).setOnClickListener(new FeedLinkClickListener(this));
        findViewById(R.id.detail_delete).setOnClickListener(new DetailDeleteClickListener(this));
        imageView.setOnClickListener(new CoverClickListener(this));
        actionLinkView.setOnClickListener(new ViewLinkClickListener(this));
        fullImageView.setOnViewTapListener(new TapOutsideListener(this));

        // Kept in a field because hideCustomView calls it directly and not through the WebView.
        chromeClient = new FeedVideoChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // JavaScript must be enabled for the template's loadContent and resizeVideos functions and
        // for the bridge registered next.
        webView.getSettings().setJavaScriptEnabled(true);
        // Called by the template's loadContent once the content is in place.
        webView.addJavascriptInterface(this, "FeedItemDetailView");
    }

    public void setListener(FeedItemDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the item. Nothing on screen changes until refresh is called.
     */
    public void setItem(FeedItem item) {
        this.mItem = item;
    }

    /**
     * Shows mItem: texts, image, action link; the message goes into the template once it has
     * loaded (ContentPageClient), then the content fades in (onContentLoaded).
     */
    public void refresh() {
        channelView.setText(mItem.getChannelName());
        subjectView.setText(mItem.getSubject());
        dateView.setText(mItem.getFormattedDate());
        updateFavouriteIndicator(this);
        updateArchiveIndicator(this);

        // A null URL and an empty URL both count as no image. Either one hides the image view and
        // the save-image button together.
        boolean hasImage = mItem.getImageUrl() != null && mItem.getImageUrl().length() > 0;
        if (hasImage) {
            Picasso.with(getContext()).load(mItem.getImageUrl()).into(imageView);
        } else {
            // Cancelling matters when this view shows a second item: without it, a load still
            // pending for the previous item's image could land in the now hidden view.
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
        imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        findViewById(R.id.detail_save_image).setVisibility(hasImage ? View.VISIBLE : View.GONE);
        // The same null-or-empty rule decides whether the action link shows.
        actionLinkView.setVisibility(mItem.getActionUrl() != null && mItem.getActionUrl().length() > 0 ? View.VISIBLE : View.GONE);

        // The web content and action link stay fully transparent while the template and message
        // load. Only StartFadeInRunnable, posted from onContentLoaded, reveals them.
        ViewHelper.setAlpha(webView, 0f);
        ViewHelper.setAlpha(actionLinkView, 0f);
        // Reset before the new client and load, so counting starts at zero for this item.
        pageLoadCount = 0;
        // A new client is created on every refresh to carry this item's message. It must be set
        // before loadUrl so that it sees this load.
        webView.setWebViewClient(new ContentPageClient(this, mItem.getMessage()));
        webView.loadUrl(TEMPLATE_URL);
        // A fresh listener is added on each refresh, after the content views have changed. It gets
        // this view so it can act on the scroll view after the next layout.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToTopOnLayoutListener(this));
    }

    /**
     * Closes the full-screen image with a fade back to the page. showImage's zoom-in ends in
     * ViewAnimationListener, which calls close(): that first call only ends the opening, so a tap
     * during the zoom-in closes the image as soon as it has zoomed in.
     */
    public void close() {
        // Returns without starting a fade and without touching currentAnimator, so a running
        // zoom-in keeps going.
        if (imageOpening) {
            imageOpening = false;
            return;
        }
        // When the full image is not visible there is nothing to fade, so close does nothing if
        // showImage has never run.
        if (fullImageView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Unlike in showImage, the listeners are kept, so the cancelled animation still gets its
        // cancel and end callbacks before this fade starts.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // With a single value, each ObjectAnimator fades from the view's current alpha to 0. A
        // half-faded image therefore continues from where it is rather than jumping back to full.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(fullImageView, "alpha", 0f),
                ObjectAnimator.ofFloat(imageOverlay, "alpha", 0f));
        set.setDuration(200L);
        // HideAnimationListener gets this view for the moment the 200 ms fade ends.
        set.addListener(new HideAnimationListener(this));
        set.start();
        // Recorded so that a following showImage can stop this fade.
        currentAnimator = set;
    }

    /**
     * Shows the drawable full screen over the page, zooming in from the given image view.
     */
    public static void showImage(FeedItemDetailView v, ImageView from, Drawable drawable) {
        // A running zoom or fade stops without its listener: this image replaces it.
        if (v.currentAnimator != null) {
            v.currentAnimator.removeAllListeners();
            v.currentAnimator.cancel();
        }
        v.fullImageView.setImageDrawable(drawable);
        v.fullImageView.setVisibility(View.VISIBLE);
        v.imageOverlay.setVisibility(View.VISIBLE);
        // The small image is made transparent while the full image is shown. Nothing in showImage
        // restores it.
        ViewHelper.setAlpha(from, 0f);
        // Start scale is the source width over this view's width. A 270 px image in a 1080 px view
        // gives 0.25, so the full image grows from a quarter of its size to full size. A width of
        // 0 (not yet laid out) falls back to 1, which means no zoom and no division by zero.
        float startScale = v.getWidth() > 0 ? (float) from.getWidth() / v.getWidth() : 1f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v.fullImageView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(v.fullImageView, "scaleX", startScale, 1f),
                ObjectAnimator.ofFloat(v.fullImageView, "scaleY", startScale, 1f),
                ObjectAnimator.ofFloat(v.imageOverlay, "alpha", 0f, 1f));
        // One 300 ms duration covers all four animations, so the fade and the scale end together.
        set.setDuration(300L);
        set.addListener(new ViewAnimationListener(v));
        // Set before start, so a close call arriving at any point during the zoom sees the flag.
        v.imageOpening = true;
        set.start();
        v.currentAnimator = set;
    }

    /**
     * Static and taking the view, so that a listener can refresh the label right after it toggles
     * the item. When the item is favourited, the button offers to unfavourite.
     */
    public static void updateFavouriteIndicator(FeedItemDetailView v) {
        v.favouriteButton.setText(v.mItem.isFavourited() ? R.string.detail_unfavourite : R.string.detail_favourite);
    }

    /**
     * Same pattern as the favourite label, using the item's archived state.
     */
    public static void updateArchiveIndicator(FeedItemDetailView v) {
        v.archiveButton.setText(v.mItem.isArchived() ? R.string.detail_unarchive : R.string.detail_archive);
    }

    /**
     * The message is in the page: fade the content in and report the item read.
     */
    public static void onContentLoaded(FeedItemDetailView v) {
        // The fade is queued on the main thread and runs later. The read action runs at once and
        // does not wait for the fade.
        v.post(new StartFadeInRunnable(v));
        new FeedItemReadAction(v).onAction();
    }

    /**
     * The template's call (on the WebView's JavaBridge thread), handed to the main thread.
     */
    @JavascriptInterface
    public void onContentLoaded() {
        // Views may only be changed on the thread that created them, so all work is queued to the
        // main thread instead of running on the bridge thread.
        post(new Runnable() {
            @Override
            public void run() {
                onContentLoaded(FeedItemDetailView.this);
            }
        });
    }

    public void registerDownloadReceiver() {
        // Unregistering first means a second call replaces the receiver instead of adding another
        // registration.
        unregisterDownloadReceiver();
        downloadReceiver = new DownloadReceiver(this);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // One receiver handles both completed downloads and clicks on the download notification.
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        getContext().registerReceiver(downloadReceiver, filter);
    }

    /**
     * Does nothing when no receiver is registered, so it can be called whether or not
     * registerDownloadReceiver ran.
     */
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            getContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Saves the file at url under the image folder of external storage, named after the item.
     */
    public void downloadFile(String url) {
        // The spinner appears before the request is sent. FileDownloadCallback gets this view and
        // can reach the spinner through getProgressView.
        progressView.setVisibility(View.VISIBLE);
        // enqueue runs the request off the main thread. The file name comes from the item id: id
        // 42 gives "Notification-42.jpg", in a directory built from "/" plus a string resource.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new FileDownloadCallback(this,
                "/" + getResources().getString(R.string.archive_images_dir_name), "Notification-" + mItem.getId() + ".jpg"));
    }

    /**
     * True exactly while customView is non-null.
     */
    public boolean isCustomViewShown() {
        return customView != null;
    }

    public void hideCustomView() {
        // Uses the same chrome client method that the WebView calls, so leaving full screen
        // follows one path.
        chromeClient.onHideCustomView();
    }

    /**
     * The static accessors from here down let the listener classes in another package read and
     * change this view's private state. Each one takes the view as its argument.
     */
    public static FeedItem getFeedItem(FeedItemDetailView v) {
        return v.mItem;
    }

    public static FeedItemDetailListener getListener(FeedItemDetailView v) {
        return v.listener;
    }

    public static View getProgressView(FeedItemDetailView v) {
        return v.progressView;
    }

    public static ImageView getImageView(FeedItemDetailView v) {
        return v.imageView;
    }

    public static PhotoView getFullImageView(FeedItemDetailView v) {
        return v.fullImageView;
    }

    public static View getImageOverlay(FeedItemDetailView v) {
        return v.imageOverlay;
    }

    public static Target getImageTarget(FeedItemDetailView v) {
        return v.imageTarget;
    }

    public static ScrollView getScrollView(FeedItemDetailView v) {
        return v.scrollView;
    }

    public static View getActionLinkView(FeedItemDetailView v) {
        return v.actionLinkView;
    }

    public static WebView getWebView(FeedItemDetailView v) {
        return v.webView;
    }

    public static View getCustomView(FeedItemDetailView v) {
        return v.customView;
    }

    /**
     * A non-null value makes isCustomViewShown return true.
     */
    public static void setCustomView(FeedItemDetailView v, View customView) {
        v.customView = customView;
    }

    public static ViewGroup getCustomViewContainer(FeedItemDetailView v) {
        return v.customViewContainer;
    }

    public static WebChromeClient.CustomViewCallback getCustomViewCallback(FeedItemDetailView v) {
        return v.customViewCallback;
    }

    public static void setCustomViewCallback(FeedItemDetailView v, WebChromeClient.CustomViewCallback callback) {
        v.customViewCallback = callback;
    }

    public static int getPageLoadCount(FeedItemDetailView v) {
        return v.pageLoadCount;
    }

    public static void incrementPageLoadCount(FeedItemDetailView v) {
        v.pageLoadCount++;
    }

    /**
     * Lets a listener clear or replace the recorded animation once its own animation ends.
     */
    public static void setCurrentAnimator(FeedItemDetailView v, Animator animator) {
        v.currentAnimator = animator;
    }
}
