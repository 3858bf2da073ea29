// Stand-in for androidx.core TypefaceCompatBaseImpl: the two typeface factories that the unnamed/ files call.
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

public class TypefaceImpl {
    public Typeface createFromFontFile(Context context, Resources resources, int id, String path, int style) {
        return null;
    }

    public Typeface createFromFontEntries(Context context, FontEntry[] fonts, int style) {
        return null;
    }
}
