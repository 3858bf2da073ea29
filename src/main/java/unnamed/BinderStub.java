/*
 * Binder that handles incoming calls according to transactionType, which the constructor fixes.
 * The no-argument constructor sets 0, and onTransact then treats the object as SignInCallbacks and
 * reads each known call's arguments from the Parcel. The descriptor constructor sets 1, attaches
 * this object as the interface for that descriptor, and hands verified calls to dispatchUnknown,
 * which subclasses override.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class BinderStub extends Binder implements IInterface {

    /**
     * 0 for the sign-in callback decoder, 1 for the descriptor-based stub.
     */
    public final byte transactionType;

    public BinderStub() {
        this.transactionType = 0;
    }

    @Override
    public final IBinder asBinder() {
        switch (this.transactionType) {
            default:
                return this;
        }
    }

    /**
     * Default for unrecognised type-1 calls: returns false, which onTransact passes back as not
     * handled.
     */
    public boolean dispatchUnknown(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.transactionType) {
            case 0:
                // Codes above the user range are first offered to Binder's own handling; user
                // codes must carry this interface's descriptor, and enforceInterface throws when
                // they do not.
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                SignInCallbacks self = (SignInCallbacks) this;
                // Codes 3, 4, 6, 7 and 9 only read and check their arguments; code 8 posts a
                // TaggedRunnable carrying the SignInResult to the handler. Any other code returns
                // false with no reply written.
                switch (code) {
                    case 3:
                        ConnectionResponse connectionResponse = (ConnectionResponse) ParcelReader.readTyped(data, ConnectionResponse.CREATOR);
                        ConnectMetadata connectMetadata = (ConnectMetadata) ParcelReader.readTyped(data, ConnectMetadata.CREATOR);
                        ParcelReader.ensureConsumed(data);
                        break;
                    case 4:
                        Status status = (Status) ParcelReader.readTyped(data, Status.CREATOR);
                        ParcelReader.ensureConsumed(data);
                        break;
                    case 6:
                        Status status2 = (Status) ParcelReader.readTyped(data, Status.CREATOR);
                        ParcelReader.ensureConsumed(data);
                        break;
                    case 7:
                        Status status3 = (Status) ParcelReader.readTyped(data, Status.CREATOR);
                        GoogleSignInAccount account = (GoogleSignInAccount) ParcelReader.readTyped(data, GoogleSignInAccount.CREATOR);
                        ParcelReader.ensureConsumed(data);
                        break;
                    case 8:
                        SignInResult request = (SignInResult) ParcelReader.readTyped(data, SignInResult.CREATOR);
                        ParcelReader.ensureConsumed(data);
                        TaggedRunnable action = new TaggedRunnable(self, request, (byte) 6);
                        self.handler.post(action);
                        break;
                    case 9:
                        SessionDetails sessionDetails = (SessionDetails) ParcelReader.readTyped(data, SessionDetails.CREATOR);
                        ParcelReader.ensureConsumed(data);
                        break;
                    default:
                        return false;
                }
                // Every handled code answers with an empty reply that signals no exception.
                reply.writeNoException();
                return true;
            default:
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return this.dispatchUnknown(code, data, reply);
        }
    }

    /**
     * Sets type 1 and registers this object as the local implementation for descriptor.
     */
    public BinderStub(String descriptor) {
        this.transactionType = 1;
        this.attachInterface(this, descriptor);
    }
}
