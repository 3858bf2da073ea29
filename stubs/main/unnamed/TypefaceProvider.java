// Stand-in for androidx.core TypefaceCompat: its cache, cache key, font-family loader and impl.
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;

public final class TypefaceProvider {
    public static final LruCache cache = new LruCache(16);
    public static final TypefaceImpl impl = new TypefaceImpl();

    public static String createCacheKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }

    /**
     * Always gives null in this stub; androidx.core's TypefaceCompat builds the family's typeface
     * here.
     */
    public static Typeface createFromFontFamily(Context context, FamilyResourceEntry entry, Resources resources, int id, String path, int cookie, int style, FontLoadCallback callback) {
        return null;
    }
}
