package unnamed;

import ly.sent.Notify.customViews.NAMessageContentView;

/**
 * Class to enable fast layout view loading.
 */
class MessageRowHolder {
    /**
     * Cached content view, looked up once per inflated row and reused through the row's tag.
     */
    public NAMessageContentView messageView;
}
