// Stand-in for appcompat's SearchView, whose published class lacks them: the fields the unnamed/ library files read, under the names they use.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public SearchAutoComplete mSearchSrcTextView;
    public View mDropDownAnchor;
    public View mSearchPlate;
    public boolean mIconifiedByDefault;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        // Fields stay null; appcompat's constructor inflates them.
        super(context);
    }

    public static class SearchAutoComplete extends AutoCompleteTextView {
        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}
