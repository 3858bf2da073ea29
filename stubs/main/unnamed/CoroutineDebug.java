// Stand-in for kotlinx.coroutines' DEBUG mode flag: only the field MainDispatcherLoader reads.
package unnamed;

public abstract class CoroutineDebug {
    public static int mode;
}
