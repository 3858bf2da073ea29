// Stand-in for emoji2-views-helper's EmojiEditTextHelper: holds the text watcher of the SearchAutoComplete.
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class EditTextHelper {
    public Object textWatcher;

    /**
     * Ignores the view; textWatcher stays null, unlike emoji2.
     */
    public EditTextHelper(SearchView.SearchAutoComplete editText) {
    }
}
