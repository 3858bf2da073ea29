// Stand-in for a gms SafeParcelable, the sign-in response of ISignInCallbacks code 8: only its CREATOR is read.
package unnamed;

import android.os.Parcelable;

public final class SignInResult {
    public static Parcelable.Creator CREATOR;
}
