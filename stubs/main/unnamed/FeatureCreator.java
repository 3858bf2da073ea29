// Stand-in for the merged gms SafeParcelable creator (the byte picks the type) and GetServiceRequest's writer.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.GetServiceRequest;

public final class FeatureCreator implements Parcelable.Creator {
    public FeatureCreator(byte type) {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Null here, where gms's creator reads the object.
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return null;
    }

    public static void writeToParcel(GetServiceRequest request, Parcel parcel, int flags) {
        request.writeToParcel(parcel, flags);
    }
}
