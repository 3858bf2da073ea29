// Stand-in for kotlin's StringsKt.contains in the two-argument form TimedOutSocketCloser calls.
package unnamed;

public abstract class StringSearch {
    public static boolean contains(String text, String other) {
        return text.contains(other);
    }
}
