/*
 * Holds HTTP header pairs in one flat array, each name at an even index followed by its value;
 * lookup, iteration, printing and the builder copy all index into that array.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import okhttp3.internal.Util;

public final class Headers implements Iterable<Pair> {
    public final String[] namesAndValues;

    public Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public final String get(String name) {
        name.getClass();
        String[] strArr = this.namesAndValues;
        // Scans backwards in steps of two and ignores case, so the last matching name wins: for
        // ["A","1","a","2"], get("A") returns "2".
        for (int index = strArr.length - 2; index >= 0; index -= 2) {
            if (name.equalsIgnoreCase(strArr[index])) {
                return strArr[index + 1];
            }
        }
        return null;
    }

    @Override
    public final Iterator iterator() {
        int size = size();
        Pair[] pairArr = new Pair[size];
        for (int index = 0; index < size; index++) {
            // Iteration runs over pairs built up front, not over the live array.
            pairArr[index] = new Pair(name(index), value(index));
        }
        return new ArrayIterator(pairArr);
    }

    public final String name(int index) {
        return this.namesAndValues[index * 2];
    }

    public final ChangesResult newBuilder() {
        ChangesResult builder = new ChangesResult((byte) 1);
        String[] strArr = this.namesAndValues;
        strArr.getClass();
        List asList = Arrays.asList(strArr);
        asList.getClass();
        // The builder receives every name and value in the same flat order.
        builder.values.addAll(asList);
        return builder;
    }

    public final int size() {
        // An array of odd length drops its trailing name.
        return this.namesAndValues.length / 2;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        int size = size();
        for (int index = 0; index < size; index++) {
            String name = name(index);
            String value = value(index);
            builder.append(name);
            builder.append(": ");
            // Values of sensitive headers are masked, so they never appear in the printed text.
            if (Util.isSensitiveHeader(name)) {
                value = "██";
            }
            builder.append(value);
            builder.append("\n");
        }
        return builder.toString();
    }

    public final String value(int index) {
        return this.namesAndValues[(index * 2) + 1];
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Headers) {
            // Unlike get(), equality is both case-sensitive and order-sensitive.
            return Arrays.equals(this.namesAndValues, ((Headers) obj).namesAndValues);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.namesAndValues);
    }
}
