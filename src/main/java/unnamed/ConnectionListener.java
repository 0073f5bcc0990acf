/*
 * Reports a connect attempt's result: onSuccess after the socket connects, onFailure otherwise.
 */
package unnamed;

public interface ConnectionListener {
    public void onSuccess(String result);
    public void onFailure(String error);
}
