/*
 * Wraps a Runnable as a back-invoked callback, and registers or unregisters callbacks on a
 * dispatcher; both arrive as Object and are cast, so a wrong type fails with ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbacks {
    public static OnBackInvokedCallback toBackCallback(final Runnable action) {
        return new OnBackInvokedCallback() {
            @Override
            public void onBackInvoked() {
                action.run();
            }
        };
    }

    /**
     * Pass the same callback object to unregisterCallback later to remove it.
     */
    public static void registerCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public static void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
