/*
 * Static pass-through helpers that build a DisplayCutout from safe insets and bounding rectangles
 * and read back its rectangles and four safe insets. Each method only delegates to the matching
 * DisplayCutout constructor or getter with no checks, so a null cutout argument fails with
 * NullPointerException.
 */
package unnamed;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public abstract
class DisplayCutoutCalls {

    public static
    DisplayCutout create(Rect safeInsets, List<Rect> boundingRects) {
        return new DisplayCutout(safeInsets, boundingRects);
    }

    public static
    List<Rect> getBoundingRects(DisplayCutout displayCutout) {
        return displayCutout.getBoundingRects();
    }

    public static
    int getSafeInsetBottom(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetBottom();
    }

    public static
    int getSafeInsetLeft(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetLeft();
    }

    public static
    int getSafeInsetRight(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetRight();
    }

    public static
    int getSafeInsetTop(DisplayCutout displayCutout) {
        return displayCutout.getSafeInsetTop();
    }

}
