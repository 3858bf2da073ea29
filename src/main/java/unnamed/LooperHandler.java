/*
 * Handler tied to a given Looper. Each of its three constructors passes that Looper, plus an
 * optional Callback, on to the Handler superclass.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

    public LooperHandler(Looper looper, byte variant) {
        super(looper);
        Looper.getMainLooper();
    }

    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
