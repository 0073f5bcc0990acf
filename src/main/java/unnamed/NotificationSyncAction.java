/*
 * Starts a notification sync for the signed-in user by handing NotificationSyncHelper that user's
 * id and a SyncCallback that wraps this action. When no user is set, it tells data of the failure,
 * but only if data is a SyncListener.
 */
package unnamed;

/**
 * Syncs notifications for the current user. It always returns true, so the outcome is known only
 * through SyncListener.
 */
public class NotificationSyncAction extends BaseAction implements Action {

    @Override
    public Boolean execute() {

        if (ServiceLocator.getInstance().getCurrentUser() != null) {

               NotificationSyncHelper.syncNotifications(true, ServiceLocator.getInstance().getCurrentUser().getId(), new SyncCallback(this));

        } else {

            // With no user, it fails at once without a request.
            if(this.data != null && this.data instanceof SyncListener) {
                ((SyncListener) this.data).onFailure();
            }
        }

        return true;
    }
}
