/*
 * Each method casts target by kind and reads the container's arrays directly: map entry i sits at
 * keyValues[2i] and keyValues[2i+1], set element i at elements[i]. The indexes the lookups return
 * are the ones elementAt and removeAt take.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

// Gives collection views uniform access to a map (kind 0) or a set (any other kind).
public final class CollectionWrapper {

    public final Object target;
    public final byte kind;
    public ElementView keySet, valuesView;
    public EntryView entrySet;

    public CollectionWrapper(Object target, byte kind) {this.kind = kind; this.target = target;}

    /**
     * Set equality in the java.util.Set sense: same size and every element of the other set
     * contained; a ClassCastException or NullPointerException from containsAll gives false instead
     * of escaping.
     */
    public static boolean setEquals(Set set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set other = (Set) object;
            try {
                if (set.size() == other.size() && set.containsAll(other)) {
                    return true;
                }
            } catch (ClassCastException | NullPointerException unused) {
                return false;
            }
        }
        return false;
    }

    public final void clearTarget() {
        switch (kind) {
            case 0:
                ((HashArrayMap)target).clear();
                break;
            default:
                ((HashArraySet)target).clear();
                break;
        }
    }

    /**
     * offset picks the key (0) or the value (1) of map entry i; a set ignores it.
     */
    public final Object elementAt(int i, int offset) {
        switch (kind) {
            case 0:
                return ((HashArrayMap)target).keyValues[(i<<1) + offset];
            default:
                return ((HashArraySet)target).elements[i];
        }
    }

    public final Map asMap() {
        switch (kind) {
            case 0:
                return ((HashArrayMap)target);
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }

    public final int size() {
        switch (kind) {
            case 0:
                return ((HashArrayMap)target).size;
            default:
                return ((HashArraySet)target).size;
        }
    }

    /**
     * Follows the Collection.toArray(T[]) convention: a too-short array is replaced by a new one
     * of the same component type, and a longer one gets null just after the last element. Example:
     * a 5-slot array with 3 elements gets them in slots 0 to 2 and null in slot 3.
     */
    public final Object[] toArray(Object[] array, int offset) {
        Object[] result;
        int count = size();
        if (array.length < count) {
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
        } else {
            result = array;
        }
        for (int i = 0; i < count; i++) {
            result[i] = elementAt(i, offset);
        }
        if (result.length > count) {
            result[count] = null;
        }
        return result;
    }

    public final int indexOfKey(Object key) {
        switch (kind) {
            case 0:
                return ((HashArrayMap)target).indexOfKey(key);
            default:
                HashArraySet set = (HashArraySet)target;
                return key == null ? set.indexOfNull() : set.indexOf(key.hashCode(), key);
        }
    }

    /**
     * For a set the value is the element itself, so this is the same lookup as indexOfKey.
     */
    public final int indexOfValue(Object value) {
        switch (kind) {
            case 0:
                return ((HashArrayMap)target).indexOfValue(value);
            default:
                HashArraySet set = (HashArraySet)target;
                if (value == null) {
                    return set.indexOfNull();
                }
                return set.indexOf(value.hashCode(), value);
        }
    }

    public final void removeAt(int i) {
        switch (kind) {
            case 0:
                HashArrayMap map = (HashArrayMap)target;
                map.removeAt(i);
                break;
            default:
                ((HashArraySet)target).removeAt(i);
                break;
        }
    }
}
