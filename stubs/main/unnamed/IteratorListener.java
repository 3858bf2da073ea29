// Stand-in for androidx.arch.core's SafeIterableMap.SupportRemove.
package unnamed;

public interface IteratorListener {
    void onNodeRemoved(LinkedNode node);
}
