// Stand-in for the merged library runnable that hands a result to its listener.
package unnamed;

public final class ResultDispatch implements Runnable {
    public ResultDispatch(ResultListener listener, Object result, byte type, boolean flag) {
    }

    @Override
    public void run() {
    }
}
