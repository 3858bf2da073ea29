// Stand-in for a gms SafeParcelable, the connection result of ISignInCallbacks code 3: only its CREATOR is read.
package unnamed;

import android.os.Parcelable;

public final class ConnectionResponse {
    public static Parcelable.Creator CREATOR;
}
