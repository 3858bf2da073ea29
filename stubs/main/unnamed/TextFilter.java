// Stand-in for the unidentified base class of PrecomputedTextCompatFilter.
package unnamed;

public abstract class TextFilter {
    public TextFilter(byte type, boolean flag) {
    }

    public abstract boolean isPrecomputed(CharSequence text);
}
