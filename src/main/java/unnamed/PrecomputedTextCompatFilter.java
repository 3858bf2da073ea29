/*
 * Text filter whose precomputed check accepts only platform PrecomputedText instances. Other
 * settings pass through to the base filter.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextCompatFilter extends TextFilter {
    @Override
    public final boolean isPrecomputed(CharSequence text) {
        return text instanceof PrecomputedText;
    }

    public PrecomputedTextCompatFilter(byte type, boolean flag) {
        super(type, flag);
    }
}
