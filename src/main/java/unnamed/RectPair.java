/*
 * Immutable pair of Rects compared by value.
 */
package unnamed;

import android.graphics.Rect;

import com.google.android.gms.common.internal.Objects;

public final class RectPair {
    public final Rect first;
    public final Rect second;

    public RectPair(Rect first, Rect second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof RectPair) {
            RectPair other = (RectPair) o;
            // Both positions must match; Objects.equal compares the Rects with equals and treats
            // two nulls as equal.
            return Objects.equal(other.first, this.first) && Objects.equal(other.second, this.second);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR makes a swapped pair hash the same, which is allowed, since equals still tells them
        // apart.
        return this.first.hashCode() ^ this.second.hashCode();
    }

    @Override
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
