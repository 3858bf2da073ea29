// Stand-in for gms signin.internal.zac (ISignInCallbacks.Stub of the sign-in client): the handler it posts to.
package unnamed;

import android.os.Handler;

public abstract class SignInCallbacks extends BinderStub {
    public Handler handler;
}
