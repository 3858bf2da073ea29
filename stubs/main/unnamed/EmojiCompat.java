// Stand-in for emoji2's EmojiCompat: the singleton, its load state, helper, init lock and callbacks.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiCompat {
    public static volatile EmojiCompat instance;
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final Collection initCallbacks = new ArrayList();
    public EmojiCompatHelper helper;

    public static EmojiCompat get() {
        // Null before being set; emoji2's get() throws.
        return instance;
    }

    // LOAD_STATE_DEFAULT: this stand-in never loads emoji data.
    public int getLoadState() {
        return androidx.emoji2.text.EmojiCompat.LOAD_STATE_DEFAULT;
    }

    public void load() {
    }
}
