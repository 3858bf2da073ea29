/*
 * Forwards focus changes of a view inside a SearchView to the SearchView's query focus listener,
 * if one is set.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchViewFocusListener implements View.OnFocusChangeListener {

    public final SearchView searchView;

    public SearchViewFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        SearchView searchView = this.searchView;
        View.OnFocusChangeListener externalListener = searchView.mOnQueryTextFocusChangeListener;
        if (externalListener != null) {
            // Passes the SearchView, not v, as the view that changed focus.
            externalListener.onFocusChange(searchView, hasFocus);
        }
    }
}
