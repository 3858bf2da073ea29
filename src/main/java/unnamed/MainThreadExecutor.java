/*
 * Executor that hands each command to a handler bound to the main thread's looper, so the commands
 * run on the main thread.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;

/** Executor that posts tasks to the main thread. */
public final class MainThreadExecutor implements Executor {
    public final LooperHandler handler;

    public MainThreadExecutor() {
        LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());
        Looper.getMainLooper();
        handler = mainHandler;
    }

    @Override
    public final void execute(final Runnable command) {
        this.handler.post(command);
    }
}
