// Stand-in for the merged library runnable that hands a result to its listener.
package unnamed;

import androidx.core.util.Consumer;

public final class ResultDispatch implements Runnable {
    public ResultDispatch(Consumer listener, Object result, byte type, boolean flag) {
    }

    @Override
    public void run() {
    }
}
