// Stand-in for emoji2's MetadataRepo: only the members that the unnamed/ library files call.
package unnamed;

import android.graphics.Typeface;

public final class MetadataRepo {
    public final Object root;

    public MetadataRepo(Typeface typeface, RootTable root) {
        this.root = root;
    }
}
