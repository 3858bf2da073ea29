// Stand-in for androidx.core ResourcesCompat.FontCallback: success and failure callbacks.
package unnamed;

import android.graphics.Typeface;

public interface FontLoadCallback {
    void onTypefaceLoaded(Typeface typeface);

    void onFailed();
}
