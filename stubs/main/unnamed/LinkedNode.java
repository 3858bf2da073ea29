// Stand-in for androidx.arch.core's SafeIterableMap.Entry: only the fields that IterableMap and NodeIterator use.
package unnamed;

public abstract class LinkedNode {
    public Object key;
    public Object value;
    public LinkedNode next;
    public LinkedNode previous;
}
