// Stand-in for a gms SafeParcelable, the consent result of ISignInCallbacks code 9: only its CREATOR is read.
package unnamed;

import android.os.Parcelable;

public final class SessionDetails {
    public static Parcelable.Creator CREATOR;
}
