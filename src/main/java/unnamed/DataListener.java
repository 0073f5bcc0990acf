/*
 * Network callback that can also receive a result payload through onData.
 */
package unnamed;

public interface DataListener extends NetworkRequestCallback {

    Object onData(Object data);

}
