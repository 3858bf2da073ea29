/*
 * Kotlin Lazy that runs its initializer once, on the first getValue, under a lock shared by all
 * callers.
 */
package unnamed;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SafeLazy implements Lazy, Serializable {
    public Function0 initializer;
    /**
     * Holds UNINITIALIZED until computed; it is volatile so the unlocked first read sees a fully
     * published value.
     */
    public volatile Object value;
    public final Object lock;

    public SafeLazy(Function0 initializer) {
        this.initializer = initializer;
        this.value = TableSupport.UNINITIALIZED;
        this.lock = this;
    }

    @Override
    public final Object getValue() {
        Object val = this.value;
        TableSupport uninitialized = TableSupport.UNINITIALIZED;
        if (val == uninitialized) {
            synchronized (this.lock) {
                val = this.value;
                if (val == uninitialized) {
                    Function0 init = this.initializer;
                    // Throws NullPointerException if initializer is null.
                    init.getClass();
                    val = init.invoke();
                    this.value = val;
                    // Dropped once the value is stored, so the initializer and anything it
                    // captures can be collected.
                    this.initializer = null;
                }
            }
        }
        return val;
    }

    @Override
    public final boolean isInitialized() {
        return this.value != TableSupport.UNINITIALIZED;
    }

    @Override
    public final String toString() {
        // Reports the state without forcing the initializer to run.
        return this.value != TableSupport.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
