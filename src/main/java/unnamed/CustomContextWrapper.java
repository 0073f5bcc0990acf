/*
 * Passes every Context call through to the wrapped base context and additionally keeps an
 * attribute id, which is zero unless one is given.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Wraps an activity's base context, in the shape of Calligraphy's CalligraphyContextWrapper
 * (ctx[, font path attribute id]). Calligraphy is not served, so it is a plain ContextWrapper.
 */
public class CustomContextWrapper extends ContextWrapper {
    final int attributeId;

    public CustomContextWrapper(Context base) {
        this(base, 0);
    }

    public CustomContextWrapper(Context base, int attributeId) {
        super(base);
        this.attributeId = attributeId;
    }
}
