/*
 * Keeps a SearchView's suggestion dropdown lined up with its drop-down anchor view. After every
 * layout change it recomputes the dropdown's horizontal offset and width from the anchor width,
 * the dropdown background's padding, the search plate's left padding and, when the view is
 * iconified by default, the icon and text padding.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;

import org.raltaren.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchViewLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SearchView searchView = this.searchView;
        AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;
        View dropDownAnchor = searchView.mDropDownAnchor;
        // An anchor 0 or 1 pixel wide has not been laid out yet, so nothing is changed.
        if (dropDownAnchor.getWidth() > 1) {
            Resources res = searchView.getContext().getResources();
            int searchPadding = searchView.mSearchPlate.getPaddingLeft();
            Rect dropDownPadding = new Rect();
            boolean isLayoutRtl = ViewCompat.getLayoutDirection(searchView) == View.LAYOUT_DIRECTION_RTL;
            int extraPaddingForHintAndSubmit = 0;
            if (searchView.mIconifiedByDefault) {
                int iconPadding = res.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                extraPaddingForHintAndSubmit = res.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left) + iconPadding;
            }
            autoCompleteTextView.getDropDownBackground().getPadding(dropDownPadding);
            // In right-to-left layouts the offset only cancels the background's left padding.
            // Otherwise it also moves left by the icon padding: search padding 16, background left
            // 8 and extra 40 give 16 − 48 = −32.
            int start = isLayoutRtl ? -dropDownPadding.left : searchPadding - (dropDownPadding.left + extraPaddingForHintAndSubmit);
            autoCompleteTextView.setDropDownHorizontalOffset(start);
            // The width covers the anchor plus both background paddings and the icon padding,
            // minus the search padding: 300 + 8 + 8 + 40 − 16 = 340.
            autoCompleteTextView.setDropDownWidth(dropDownAnchor.getWidth() + dropDownPadding.left + dropDownPadding.right + extraPaddingForHintAndSubmit - searchPadding);
        }
    }
}
