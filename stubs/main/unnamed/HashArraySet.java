// Stand-in for androidx.collection's ArraySet: only the members that CollectionWrapper calls.
package unnamed;

public abstract class HashArraySet {
    public Object[] elements;
    public int size;

    public abstract void clear();

    public abstract int indexOfNull();

    public abstract int indexOf(int hash, Object key);

    public abstract Object removeAt(int index);
}
