// Stand-in for gms Objects.ToStringHelper (value before name, as the files call add) and a fail() of unidentified origin.
package unnamed;

import com.google.android.gms.common.internal.Objects;

public final class ToStringHelper {
    public final Objects.ToStringHelper helper;

    public ToStringHelper(Object instance) {
        this.helper = Objects.toStringHelper(instance);
    }

    public ToStringHelper add(Object value, String name) {
        helper.add(name, value);
        return this;
    }

    public void fail() {
    }

    @Override
    public String toString() {
        return helper.toString();
    }
}
