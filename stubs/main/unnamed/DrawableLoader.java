// Stand-in for appcompat's ResourceManagerInternal: get() and getDrawable(Context, int).
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableLoader {
    /**
     * Each call gives a new instance, not appcompat's shared singleton.
     */
    public static DrawableLoader get() {
        return new DrawableLoader();
    }

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
