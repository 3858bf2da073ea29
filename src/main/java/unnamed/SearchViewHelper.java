/*
 * Holds auto-size text settings for a SearchView's text field and normalises preset size lists.
 * Auto-size starts off, with the size bounds and step unset at -1 and no preset sizes. The
 * constructor creates an auto-size helper chosen by API level: 29 and up, 23 and up, or older.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class SearchViewHelper {
    public int autoSizeTextType = 0;
    public float minTextSize = -1.0f;
    public float maxTextSize = -1.0f;
    public float autoSizeStepGranularity = -1.0f;
    public int[] autoSizeTextSizes = new int[0];
    public boolean needsAutoSize = false;
    public final Context context;
    public final SearchView.SearchAutoComplete searchAutoComplete;

    static {
        new RectF();
        new ConcurrentHashMap();
        new ConcurrentHashMap();
    }

    public SearchViewHelper(SearchView.SearchAutoComplete textView) {
        this.searchAutoComplete = textView;
        this.context = textView.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new AutoSizeApi29();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new AutoSizeApi23();
        } else {
            new AutoSizeBase();
        }
    }

    /**
     * Sorts the array in place, then keeps each positive value once; for example, {12, 0, 8, 12}
     * sorts to {0, 8, 12, 12} and yields {8, 12}. If nothing was dropped, the same array, now
     * sorted, is returned, and an empty array is returned unchanged.
     */
    public static int[] distinctPositiveSorted(int[] sizes) {
        int length = sizes.length;
        if (length != 0) {
            Arrays.sort(sizes);
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < length; i++) {
                int value = sizes[i];
                // binarySearch is valid here because values arrive in ascending order, so the list
                // stays sorted.
                if (value > 0 && Collections.binarySearch(arrayList, Integer.valueOf(value)) < 0) {
                    arrayList.add(Integer.valueOf(value));
                }
            }
            if (length != arrayList.size()) {
                int size = arrayList.size();
                int[] distinct = new int[size];
                for (int i3 = 0; i3 < size; i3++) {
                    distinct[i3] = ((Integer) arrayList.get(i3)).intValue();
                }
                return distinct;
            }
        }
        return sizes;
    }
}
