// Stand-in for kotlin's ConstrainedOnceSequence: only the constructor MainDispatcherLoader calls.
package unnamed;

public final class OnceSequence {
    public OnceSequence(IteratorWrapper sequence) {
    }
}
