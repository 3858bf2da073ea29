// Stand-in for a gms SafeParcelable, the auth account result of ISignInCallbacks code 3: only its CREATOR is read.
package unnamed;

import android.os.Parcelable;

public final class ConnectMetadata {
    public static Parcelable.Creator CREATOR;
}
