// Stand-in for androidx.core FontProvider.getFontFamilyResult: fetches the fonts of a request.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;

public final class Utils {
    public static FlaggedResult fetchFonts(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        return new FlaggedResult();
    }
}
