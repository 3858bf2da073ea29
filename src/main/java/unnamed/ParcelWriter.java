package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ParcelWriter {
    /** Set by the stop button; the running sync checks it between pages. */
    public static volatile boolean cancelled;
    /** True while a sync runs in this process; SyncWorker clears it when the sync ends. */
    public static volatile boolean syncRunning;

    // gms SafeParcelWriter, as FeatureInfo and SignInAccountRequest call it: an object header
    // holds its size, filled in by finishObjectHeader.
    public static int beginObjectHeader(Parcel parcel, int id) {
        // All high 16 bits set mark the long form, where the size follows as its own int. The 0
        // written next holds its place.
        parcel.writeInt(id | 0xFFFF0000);
        parcel.writeInt(0);
        // This position is just past the placeholder; finishObjectHeader needs it to work out the
        // size.
        return parcel.dataPosition();
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // Short form: the size sits in the high 16 bits, so it must be below 0xFFFF.
        parcel.writeInt(id | (size << 16));
    }

    public static void writeString(Parcel parcel, int id, String value) {
        SafeParcelWriter.writeString(parcel, id, value, false);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
