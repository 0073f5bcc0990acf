/*
 * Callback that delivers one Channel to its receiver.
 */
package unnamed;

public interface DataCallback {

	public void onResult(Channel channel);

}
