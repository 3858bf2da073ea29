/*
 * Static string helpers: suffix and prefix tests with an optional case-insensitive mode,
 * null-tolerant case-insensitive equality, and replace-all built on Kotlin's StringsKt.indexOf.
 */
package unnamed;

import kotlin.text.StringsKt;

public abstract class StringUtils extends BaseStringUtils {
    public static boolean endsWith(String str, String suffix) {
        // getClass makes a null str throw NullPointerException at once.
        str.getClass();
        return str.endsWith(suffix);
    }

    public static boolean equalsIgnoreCase(String str, String other) {
        // Two nulls count as equal; a null and a non-null string do not.
        if (str == null) {
            return other == null;
        }
        return str.equalsIgnoreCase(other);
    }

    public static String replace(String str, String target, String replacement) {
        str.getClass();
        // With no match, the same str instance is returned.
        int i = StringsKt.indexOf(str, target, 0, false);
        if (i < 0) {
            return str;
        }
        int patLength = target.length();
        // Steps at least one character, so an empty target still advances: replace("ab", "", "-")
        // gives "-a-b-".
        int step = patLength >= 1 ? patLength : 1;
        // The initial capacity fits one replacement; it turns negative only on int overflow, which
        // is reported as OutOfMemoryError.
        int maxSize = str.length() - patLength + replacement.length();
        if (maxSize < 0) {
            throw new OutOfMemoryError();
        }
        StringBuilder builder = new StringBuilder(maxSize);
        int j = 0;
        while (true) {
            builder.append(str, j, i).append(replacement);
            j = i + patLength;
            if (i >= str.length()) break;
            i = StringsKt.indexOf(str, target, i + step, false);
            // Searches start at i + step ≥ 1, so only -1 ends the loop. For example,
            // replace("a.b.c", ".", "/") gives "a/b/c".
            if (i <= 0) break;
        }
        builder.append(str, j, str.length());
        return builder.toString();
    }

    public static boolean startsWithAt(String str, String prefix, int startIndex, boolean ignoreCase) {
        str.getClass();
        if (!ignoreCase) {
            // Case-sensitive prefix test at startIndex; the case-insensitive path compares
            // prefix.length() characters with regionMatches.
            return str.startsWith(prefix, startIndex);
        }
        int length = prefix.length();
        if (!ignoreCase) {
            return str.regionMatches(startIndex, prefix, 0, length);
        }
        return str.regionMatches(ignoreCase, startIndex, prefix, 0, length);
    }

    public static boolean startsWith(String str, String prefix, boolean ignoreCase) {
        str.getClass();
        if (!ignoreCase) {
            return str.startsWith(prefix);
        }
        int length = prefix.length();
        if (!ignoreCase) {
            return str.regionMatches(0, prefix, 0, length);
        }
        return str.regionMatches(ignoreCase, 0, prefix, 0, length);
    }
}
