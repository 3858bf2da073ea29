// Stand-in for the obfuscated androidx.lifecycle.b: d() is LifecycleRegistry.handleLifecycleEvent.
package androidx.lifecycle;

public class b extends LifecycleRegistry {
    public b(LifecycleOwner owner) {
        super(owner);
    }

    public void d(Lifecycle.Event event) {
        handleLifecycleEvent(event);
    }
}
