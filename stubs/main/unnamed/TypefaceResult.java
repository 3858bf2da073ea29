// Stand-in for androidx.core FontRequestWorker.TypefaceResult: a typeface or a status.
package unnamed;

import android.graphics.Typeface;

public final class TypefaceResult {
    public TypefaceResult(Typeface typeface) {
    }

    public TypefaceResult(int result) {
    }
}
