/*
 * Loading this class runs its static initializer, which constructs one EagerInitTarget.
 */
package unnamed;

public final class StaticInitHolder {
    static {
        new EagerInitTarget();
    }
}
