package unnamed;

import java.util.Arrays;

public final class KeyFeaturePair {

    public final ServiceKey key;

    public final ServiceFeature feature;

    public KeyFeaturePair(ServiceKey key, ServiceFeature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof KeyFeaturePair)) {
            return false;
        }
        KeyFeaturePair other = (KeyFeaturePair) obj;
        if (GrowthCalculator.areEqual(key, other.key) && GrowthCalculator.areEqual(feature, other.feature)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, key first, then feature.
        return Arrays.hashCode(new Object[]{key, feature});
    }

    @Override
    public final String toString() {
        // Prints key, then feature, under their field names.
        FieldStringBuilder builder = new FieldStringBuilder(this);
        builder.add(key, "key");
        builder.add(feature, "feature");
        return builder.toString();
    }
}
