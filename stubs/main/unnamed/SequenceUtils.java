// Stand-in for kotlin's SequencesKt.toList in the form MainDispatcherLoader calls it.
package unnamed;

import java.util.List;

public abstract class SequenceUtils {
    public static List toList(OnceSequence sequence) {
        // Throws, unlike Kotlin's toList.
        throw new UnsupportedOperationException();
    }
}
