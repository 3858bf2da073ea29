// Stand-in for kotlin's internal ArrayIterator.
package unnamed;

import java.util.Iterator;

public final class ArrayIterator implements Iterator {
    public final Object[] array;
    public int index;

    public ArrayIterator(Object[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public Object next() {
        // Past the end this throws ArrayIndexOutOfBoundsException, not Kotlin's
        // NoSuchElementException.
        return this.array[this.index++];
    }
}
