/*
 * Immutable pair of an API key and a Feature with value semantics: equality compares both fields
 * null-tolerantly and the hash is built from the same two fields.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class KeyFeaturePair {

    public final ApiKey key;

    public final Feature feature;

    public KeyFeaturePair(ApiKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof KeyFeaturePair)) {
            return false;
        }
        KeyFeaturePair other = (KeyFeaturePair) obj;
        if (Objects.equal(key, other.key) && Objects.equal(feature, other.feature)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields equals compares, so equal pairs hash alike.
        return Arrays.hashCode(new Object[]{key, feature});
    }

    @Override
    public final String toString() {
        // The helper receives key and then feature, each under its own name.
        ToStringHelper builder = new ToStringHelper(this);
        builder.add(key, "key");
        builder.add(feature, "feature");
        return builder.toString();
    }
}
