/*
 * Immutable holder pairing a Class with a one-argument Kotlin function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ClassFunctionPair {

    public final Class type;
    public final Function1 function;

    public ClassFunctionPair(Class type, Function1 function) {
        this.type = type;
        this.function = function;
    }
}
