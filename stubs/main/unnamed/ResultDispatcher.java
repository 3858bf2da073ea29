// Stand-in for a gms runnable owner holding the callback that DispatchRunnable case 11 reports to.
package unnamed;

public final class ResultDispatcher {
    public ResultCallback callback;
}
