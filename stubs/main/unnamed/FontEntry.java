// Stand-in for androidx.core FontsContractCompat.FontInfo: its result code and font file.
package unnamed;

import android.net.Uri;

public final class FontEntry {
    public int resultCode;
    public Uri fileName;
}
