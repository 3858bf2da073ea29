/*
 * Parcelable value holding a feature name, a version and a fallback version. The no-argument
 * constructor builds a fixed client-telemetry entry at version 1. Equality, hashing, the string
 * form and parceling all use the effective version from getVersion, which uses the fallback when
 * the stored version is -1. So ("a", 5, -1) and ("a", 0, 5) compare equal and are written with the
 * same version.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Arrays;

public final class FeatureInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FeatureInfo> CREATOR = new FeatureCreator((byte) 15);
    public final String name;
    public final int fallbackVersion;
    public final long version;

    public FeatureInfo() {
        this.name = "CLIENT_TELEMETRY";
        this.version = 1L;
        this.fallbackVersion = -1;
    }

    /** Returns the version, or the fallback version when no version is set. */
    public final long getVersion() {
        long version = this.version;
        // Example: version -1 with fallback 5 returns 5, and version 2 returns 2 whatever the
        // fallback is.
        return version == -1 ? this.fallbackVersion : version;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof FeatureInfo)) {
            FeatureInfo featureInfo = (FeatureInfo) obj;
            String name = this.name;
            // Names match when both are null or both are equal strings. Only then are the
            // effective versions compared.
            if ((name != null && name.equals(featureInfo.name)) || (name == null && featureInfo.name == null)) {
                if (getVersion() == featureInfo.getVersion()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the name together with the effective version, the same fields equals compares, so
        // equal objects hash alike.
        Long version = Long.valueOf(getVersion());
        return Arrays.hashCode(new Object[]{this.name, version});
    }

    @Override
    public final String toString() {
        ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(this.name, "name");
        toStringHelper.add(Long.valueOf(getVersion()), "version");
        return toStringHelper.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.fallbackVersion);
        // Field 3 carries the effective version, so a stored -1 goes out as the fallback value.
        long version = getVersion();
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(version);
        // Closes the header opened above using its saved position, so every field must be written
        // between the two calls.
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    /**
     * Values are stored as given. Passing a version of -1 makes the fallback the effective
     * version.
     */
    public FeatureInfo(String name, int fallbackVersion, long version) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.version = version;
    }
}
