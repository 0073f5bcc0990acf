/*
 * NetworkRequestCallback has one method for each outcome of a network request, and each returns an
 * Object.
 */
package unnamed;

public interface NetworkRequestCallback {
    Object onNetworkRequestCompleted();
    Object onNetworkRequestFailed();
    Object onNetworkRequestError();
}
