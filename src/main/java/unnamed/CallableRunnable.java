/*
 * Runs callable on the calling thread, then posts its result to listener on handler's thread
 * through a ResultDispatch.
 */
package unnamed;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

public final class CallableRunnable implements Runnable {

    public Callable callable;
    public Consumer listener;
    public Handler handler;

    @Override
    public final void run() {
        Object result = null;
        // Any exception from the callable is swallowed, and the listener then receives null.
        try {
            result = this.callable.call();
        } catch (Exception unused) {
        }
        Consumer resultListener = this.listener;
        this.handler.post(new ResultDispatch(resultListener, result, (byte) 3, false));
    }
}
