package unnamed;

import com.facebook.GraphRequest;

/**
 * Receives a GraphRequest built for the caller.
 */
interface GraphRequestCallback {
	void onGraphRequest(GraphRequest request);
}
