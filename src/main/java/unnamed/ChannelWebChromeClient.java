/*
 * Handles full-screen video and console output for the channel detail web view. Showing a custom
 * view hides the web view, adds the view to the full-screen container and stores the view and its
 * callback on the fragment. Hiding reverses these steps and clears the stored view, so only one is
 * kept at a time.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import ly.sent.Notify.R;
import ly.sent.Notify.fragments.NAChannelDetailFragment;

public class ChannelWebChromeClient extends WebChromeClient {

	public ChannelWebChromeClient(NAChannelDetailFragment f ) { super(); fragment = f; }

	@Override
	public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
		// The requested orientation is ignored; both overloads take one path.
		onShowCustomView(view, callback);
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// A second request while one view is shown is refused by telling its callback that the
		// view is hidden.
		if ( fragment.mCustomView != null) {
			callback.onCustomViewHidden();
		} else {
			// Store the view and its callback so it can be hidden later
			fragment.mCustomView = view;
			fragment.mWebViewChannelContent.setVisibility( View.GONE );
			fragment.mFullScreenVideoContainer.setVisibility(View.VISIBLE);
			fragment.mFullScreenVideoContainer.addView(view);
			fragment.mCustomViewCallback = callback;
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Inflated on the first request and reused after that.
		if ( loadingView == null ) {
			LayoutInflater inflater = LayoutInflater.from( fragment.getActivity() );
			loadingView = inflater.inflate(R.layout.fragment_channel_detail_video_loader, null );
		}
		return loadingView;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		// Logs each console message with its line and source; returning true marks it handled.
		AppLogger.log( 2, "NAChannelDetailFragment", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId() );
		return true;
	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
		// Does nothing unless a custom view is stored, so a repeated hide is harmless.
		if ( fragment.mCustomView != null ) {
			fragment.mWebViewChannelContent.setVisibility(View.VISIBLE);
			fragment.mFullScreenVideoContainer.setVisibility(View.GONE);
			fragment.mCustomView.setVisibility(View.GONE);
			fragment.mFullScreenVideoContainer.removeView( fragment.mCustomView );
			fragment.mCustomViewCallback.onCustomViewHidden();
			fragment.mCustomView = null;
		}
	}

	final NAChannelDetailFragment fragment;
	private View loadingView;
}
