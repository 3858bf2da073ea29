// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader: the members DispatchTask uses.
package unnamed;

import android.content.Context;

public abstract class FontLoader {
    public final Object lock = new Object();
    public LoaderCallback callback;
    public Context context;

    public abstract FontEntry fetchFonts();

    public abstract void release();
}
