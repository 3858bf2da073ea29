/*
 * Static helper that creates an android.graphics.Insets from left, top, right and bottom values.
 */
package unnamed;

import android.graphics.Insets;

public
abstract class InsetsCompat {

    public static
    Insets createInsets(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }

}
