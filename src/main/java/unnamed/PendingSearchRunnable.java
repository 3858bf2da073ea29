package unnamed;

import org.raltaren.android.app.ExploreDatabase;

/**
 * A search waiting on ExploreDatabase's handler; when it runs, the query goes to a worker thread.
 */
public final class PendingSearchRunnable implements Runnable {
    public final ExploreDatabase activity;
    public final String query;

    public PendingSearchRunnable(ExploreDatabase activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        // The search runs off the handler's thread. true returns the list to its first row
        // afterwards.
        new Thread(new PatientSearchRunnable(activity, query, true)).start();
    }
}
