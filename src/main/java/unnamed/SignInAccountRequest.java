/*
 * Parcelable request carrying a version code, an Account, flags and a GoogleSignInAccount, written
 * in safe-parcel form and read back through CREATOR.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SignInAccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInAccountRequest> CREATOR = new FeatureCreator((byte) 9);
    public final int flags;
    public final GoogleSignInAccount signInAccount;
    public final int versionCode;
    public final Account account;

    public SignInAccountRequest(int versionCode, Account account, int flags, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.flags = flags;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int arg) {
        // Fields are written under ids 1 to 4 in this order, each int preceded by a header with
        // size 4; the closing call completes the object header opened here, and a reader must use
        // the same ids.
        int pos = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        ParcelWriter.writeParcelable(parcel, 2, this.account, arg);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.flags);
        ParcelWriter.writeParcelable(parcel, 4, this.signInAccount, arg);
        ParcelWriter.finishObjectHeader(parcel, pos);
    }
}
