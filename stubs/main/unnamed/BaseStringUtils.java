// Stand-in for the superclass of kotlin's StringsKt facade: no members are called.
package unnamed;

public abstract class BaseStringUtils {
}
