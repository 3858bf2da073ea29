/*
 * Static helpers: shared empty arrays, binary search limited to the first size entries of int and
 * long arrays, and a direct pass-through to AndroidX's font-family XML parser.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class Helpers {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /** Index of value among the first size entries, or ~insertionPoint when it is absent. */
    public static int binarySearch(int[] array, int size, int value) {
        // The first size entries must be sorted ascending. For example, searching for 4 among {1,
        // 3, 5} returns -3, which is ~2, the insertion point.
        return Arrays.binarySearch(array, 0, size, value);
    }

    public static int binarySearch(long[] array, int size, long value) {
        // Same contract as the int version: a sorted prefix of length size, with ~insertionPoint
        // when the value is absent.
        return Arrays.binarySearch(array, 0, size, value);
    }

    public static FamilyResourceEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        return FontResourcesParserCompat.parse(parser, resources);
    }
}
