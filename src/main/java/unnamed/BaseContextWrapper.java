/*
 * Abstract ContextWrapper created with a null base Context, so delegated Context calls have no
 * base until one is attached.
 */
package unnamed;

import android.content.ContextWrapper;

public abstract class BaseContextWrapper extends ContextWrapper {
    public static final Object nullSentinel = null;

    protected BaseContextWrapper() {
        super(null);
    }
}
