// Stand-in for kotlin's Iterator.asSequence(): only the constructor MainDispatcherLoader calls.
package unnamed;

import java.util.Iterator;

public final class IteratorWrapper {
    public IteratorWrapper(Iterator iterator, byte kind) {
    }
}
