/*
 * Throws IllegalArgumentException whose message joins two labels, each followed by its integer.
 */
package unnamed;

public final class Checks {
    public static void fail(String first, int firstValue, String second, int secondValue) {
        throw new IllegalArgumentException(first + firstValue + second + secondValue);
    }
}
