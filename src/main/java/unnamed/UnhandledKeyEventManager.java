/*
 * Searches a view tree for unhandled-key listeners. It visits only views registered as keys in
 * viewListeners, recursing into children from the last child to the first. For each view it reads
 * the listener list stored under a view tag. The first non-null result is returned, or null if
 * nothing is found.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.raltaren.R;

public final class UnhandledKeyEventManager {
    public static final ArrayList pool = new ArrayList<>();
    public WeakHashMap viewListeners;
    public SparseArray tagCache;
    public WeakReference rootRef;

    public final View dispatchUnhandledKey(View v) {
        WeakHashMap viewListeners = this.viewListeners;
        // A view missing from the map returns null without its children being searched; the map's
        // keys are weakly held, so unused views can be collected.
        if (viewListeners != null && viewListeners.containsKey(v)) {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // Children are tried from the highest index down, and the first non-null result
                // wins.
                for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                    View view = this.dispatchUnhandledKey(vg.getChildAt(i));
                    if (view != null) {
                        return view;
                    }
                }
            }
            ArrayList listeners = (ArrayList) v.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                // An empty or absent list falls through to null.
                int i = listeners.size() - 1;
                if (i >= 0) {
                    // a stored entry can never be used as a listener here
                    listeners.get(i).getClass();
                    throw new ClassCastException();
                }
            }
        }
        return null;
    }
}
