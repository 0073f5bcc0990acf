package unnamed;

import android.util.SparseArray;

/// A keyed store of objects of any type, indexed by int
public class SparseObjectStore {
    private final SparseArray<Object> values = new SparseArray<Object>();

    /**
     * This string key names the store and is separate from the int value keys.
     */
    private final String key;

    public SparseObjectStore(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void putValue(int key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null for a key that was never put.
     */
    public Object getValue(int key) {
        return values.get(key);
    }
}
