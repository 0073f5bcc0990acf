/*
 * Injects the channel's data into the detail page after it loads, and opens web, mail and phone
 * links in other apps.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ly.sent.Notify.fragments.NAChannelDetailFragment;

public class ChannelWebViewClient extends WebViewClient {

	final NAChannelDetailFragment fragment;

	public ChannelWebViewClient(NAChannelDetailFragment f) {
		fragment = f;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The counter gates injection: the script is built only at 0, and the count rises before
		// posting, so later page loads skip it.
		if (fragment.mIsJavascriptInjected < 2) {
			if (fragment.mIsJavascriptInjected == 0) {
				// Strips literal backslash-r and backslash-n pairs, not real line breaks, before
				// encoding.
				String safeDescription = fragment.mChannel.getDescription()
					.replace("\\r", "")
					.replace("\\n", "");
				String safeContent = StringEncoder.encode(safeDescription);
				fragment.mIsJavascriptInjected++;
				String javascriptText = "javascript:insertContent('"
					+ fragment.getChannelJSONString()
					+ "','"
					+ safeContent
					+ "');";
				// The load runs later on the web view's thread through LoadUrlRunnable.
				fragment.mWebViewChannelContent.post( new LoadUrlRunnable( this, javascriptText ) );
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Matching links open in an outside activity. Since true is always returned, the web view
		// itself never follows any link.
		if( url.startsWith( "http" ) || url.startsWith( "https" ) || url.startsWith( "mailto:" ) || url.startsWith( "tel:" ) ) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// With no activity the link is dropped; a missing handler app is only logged.
				if (fragment.getActivity() != null)
					fragment.getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AppLogger.logException(e);
			}
		}
		return true;
	}

}
