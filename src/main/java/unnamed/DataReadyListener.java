/*
 * Callback that is handed a string-keyed map of loaded values when the data becomes available.
 */
package unnamed;

import java.util.HashMap;

public interface DataReadyListener {
    void onDataReady(HashMap<String, Object> data);
}
