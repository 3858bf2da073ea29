/*
 * Runnable that performs one of twelve unrelated actions, chosen by the type byte and applied to
 * target, which each case casts to the class it needs. The two-argument constructor sets both
 * fields, so the caller must pair each type with a matching target or run() fails with a
 * ClassCastException. Cases range from saving a patient and pressing back to dispatching lifecycle
 * events and draining a task queue.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import okhttp3.internal.concurrent.TaskLoggerKt;

import org.raltaren.android.Settings;
import org.raltaren.android.SyncActivity;
import org.raltaren.android.app.AddNewPatient;
import org.raltaren.android.app.visit.RaltarenAndroid;

public final class DispatchRunnable implements Runnable {
    public final byte type;
    public final Object target;

    /**
     * Type 12 has no case, so run() reaches default and throws a NullPointerException.
     */
    public DispatchRunnable(DialogLifecycleCallback dialogLifecycleCallback, ActivityTarget activityTarget) {
        this.type = (byte) 12;
        this.target = activityTarget;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                AddNewPatient addNewPatient = (AddNewPatient) target;
                addNewPatient.savePatient();
                return;
            case 1:
                try {
                    ((SyncActivity) target).onBackPressed();
                    return;
                } catch (IllegalStateException e) {
                    // Only this exact message, raised when a fragment action follows saved
                    // instance state, is swallowed; any other IllegalStateException propagates.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                }
            case 2:
                ((DismissHolder) target).listener.onDismiss(null);
                return;
            case 3:
                ReversibleDrawable reversibleDrawable = (ReversibleDrawable) target;
                reversibleDrawable.setReversed(true);
                reversibleDrawable.invalidateSelf();
                return;
            case 4:
                ((ToStringHelper) target).fail();
                throw null;
            case 5:
                ((RaltarenAndroid) target).resultsButton.performClick();
                return;
            case 6:
                ActivityLifecycleTracker activityLifecycleTracker = (ActivityLifecycleTracker) target;
                LifecycleRegistry registry = activityLifecycleTracker.registry;
                // ON_PAUSE is sent only when resumeCount is 0, and ON_STOP only when startCount is
                // also 0 and the pause has already been sent, which keeps the two events in order.
                if (activityLifecycleTracker.resumeCount == 0) {
                    activityLifecycleTracker.pausedFlag = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (activityLifecycleTracker.startCount == 0 && activityLifecycleTracker.pausedFlag) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    activityLifecycleTracker.stoppedFlag = true;
                    return;
                }
                return;
            case 7:
                Settings settings = (Settings) target;
                settings.attemptLogin();
                return;
            case 8:
                // Runs queued tasks until none is left; on failure the runner is rescheduled.
                while (true) {
                    TaskQueue taskQueue = (TaskQueue) target;
                    NamedTask namedTask;
                    // The queue lock is held only while taking the next task; the task itself runs
                    // outside the lock.
                    synchronized (taskQueue) {
                        namedTask = taskQueue.nextTask();
                    }
                    if (namedTask == null) {
                        return;
                    }
                    TaskOwner taskOwner = namedTask.owner;
                    taskOwner.getClass();
                    boolean isLoggable = TaskQueue.LOGGER.isLoggable(Level.FINE);
                    long nanoTime;
                    // Timing is measured only when FINE logging is enabled; -1 marks the start
                    // time as unused.
                    if (isLoggable) {
                        nanoTime = System.nanoTime();
                        MetadataParser.logTask(namedTask, taskOwner, "starting");
                    } else {
                        nanoTime = -1L;
                    }
                    try {
                        taskQueue.runTask(namedTask);
                    } catch (Throwable th) {
                        try {
                            ((ThreadPoolExecutor) taskQueue.runner.executor).execute(this);
                            throw th;
                        } finally {
                            if (isLoggable) {
                                MetadataParser.logTask(namedTask, taskOwner, "failed a run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - nanoTime)));
                            }
                        }
                    }
                    if (isLoggable) {
                        MetadataParser.logTask(namedTask, taskOwner, "finished run in ".concat(TaskLoggerKt.formatDuration(System.nanoTime() - nanoTime)));
                    }
                }
            case 9:
                ((ConnectionListener) this.target).dispatchDisconnect();
                return;
            case 10:
                // The MultiTypeHolder's value is treated as a ConnectionListener, whose client is
                // tagged with its class name and the sign-out reason.
                Session session = ((ConnectionListener) ((MultiTypeHolder) target).value).client;
                session.setTag(session.getClass().getName() + " disconnecting because it was signed out.");
                return;
            case 11:
                ((ResultDispatcher) target).callback.onResult(new Result(4));
                return;
            default:
                throw null;
        }
    }

    public DispatchRunnable(Object target, byte type) {
        this.type = type;
        this.target = target;
    }
}
