/*
 * Loads the given javascript: URL into the channel detail web view when ChannelWebViewClient's
 * posted task runs.
 */
package unnamed;

class LoadUrlRunnable implements Runnable {

	final ChannelWebViewClient client;
	final String javascript;

	LoadUrlRunnable( ChannelWebViewClient c, String js ) {
		client = c;
		javascript = js;
	}

	public void run() {
		client.fragment.mWebViewChannelContent.loadUrl(javascript);
	}
}
