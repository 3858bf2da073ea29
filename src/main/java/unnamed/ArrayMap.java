/*
 * Stores entry i as hashes[i] for the key's hash, keyValues[2i] for the key and keyValues[2i+1]
 * for the value, with hashes kept ascending. Lookups binary-search the hash, then scan neighbours
 * that share it. put and removeAt resize through allocate, and put, clear and removal of the last
 * entry pass released arrays to recycle. recycle threads them onto two static free lists shared by
 * all instances under the class lock. size is compared before and after array changes, and a
 * mismatch raises ConcurrentModificationException.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

// Map kept in parallel arrays sorted by key hash; arrays of size 4 and 8 are pooled for reuse.
public class ArrayMap {
    /**
     * Heads of the two free lists: each pooled keyValues array keeps the next pooled array in slot
     * 0 and its own hash array in slot 1.
     */
    public static Object[] poolSmall, poolLarge;
    /**
     * Lengths of the two free lists, each capped at 10 by recycle.
     */
    public static int poolSmallSize, poolLargeSize;

    public ArrayMap() {this.hashes = Helpers.EMPTY_INTS; this.keyValues = Helpers.EMPTY_OBJECTS; this.size = 0;}

    /**
     * Pushes ks onto the free list for its hash length while that list holds fewer than 10 arrays;
     * other lengths, or arrays beyond the cap, are not pooled. c is the entry count, so slots 2 to
     * 2c-1 are nulled to drop stored keys and values, while slots 0 and 1 take the list links.
     */
    public static void recycle(int[] h, Object[] ks, int c) {
        if (h.length == 8) {
            synchronized (ArrayMap.class) {
                if (poolLargeSize < 10) {
                    ks[0] = poolLarge;
                    ks[1] = h;
                    // For c = 3 this clears slots 5 down to 2.
                    for (int i = (c << 1) - 1; i >= 2; i--) {
                        ks[i] = null;
                    }
                    poolLarge = ks;
                    poolLargeSize++;
                }
            }
        } else if (h.length == 4) {
            synchronized (ArrayMap.class) {
                if (poolSmallSize < 10) {
                    ks[0] = poolSmall;
                    ks[1] = h;
                    for (int i = (c << 1) - 1; i >= 2; i--) {
                        ks[i] = null;
                    }
                    poolSmall = ks;
                    poolSmallSize++;
                }
            }
        }
    }

    /**
     * Sets hashes to length i and keyValues to length 2i, popping a pooled pair when i is 4 or 8
     * and that list is non-empty, else creating new arrays. The old arrays are not touched, so
     * callers keep their own references to copy from.
     */
    public final void allocate(int i) {
        if (i == 8) {
            synchronized (ArrayMap.class) {
                Object[] array = poolLarge;
                if (array != null) {
                    keyValues = array;
                    poolLarge = (Object[])keyValues[0];
                    hashes = (int[])keyValues[1];
                    // Clear the link slots so the handed-out array starts with an empty first
                    // entry.
                    array[1] = null;
                    array[0] = null;
                    poolLargeSize--;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArrayMap.class) {
                Object[] array = poolSmall;
                if (array != null) {
                    keyValues = array;
                    poolSmall = (Object[])keyValues[0];
                    hashes = (int[])keyValues[1];
                    array[1] = null;
                    array[0] = null;
                    poolSmallSize--;
                    return;
                }
            }
        }
        hashes = new int[i];
        keyValues = new Object[i << 1];
    }

    /**
     * Returns the index of key k with hash h, or a negative value when absent. A negative search
     * result is returned unchanged; when the hash exists but no equal key does, the result is ~i
     * with i just past the run of equal hashes, so put inserts after colliding entries. Example:
     * hashes {3,5,5,9} and an absent key hashing to 5 give ~3.
     */
    public final int indexOf(int h, Object k) {
        int c = size;
        if (c == 0) return -1;
        int index;
        try {
            index = Helpers.binarySearch(hashes, c, h);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) return index;
        if (k.equals(keyValues[(index<<1)])) return index;
        int i;
        for (i = index + 1; i < c && hashes[i] == h; i++) {
            if (k.equals(keyValues[(i<<1)])) return i;
        }
        for (int j = index - 1; j >= 0 && hashes[j] == h; j--) {
            if (k.equals(keyValues[(j<<1)])) return j;
        }
        return ~i;
    }

    /**
     * Detaches the arrays and zeroes size before recycling, so the map is already empty when the
     * old arrays are cleared and pooled; the final check catches an entry added meanwhile.
     */
    public final void clear() {
        int initC = size;
        if (initC > 0) {
            int[] initHashes = hashes;
            Object[] initArray = keyValues;

            hashes = Helpers.EMPTY_INTS;
            keyValues = Helpers.EMPTY_OBJECTS;
            size = 0;
            recycle(initHashes, initArray, initC);
        }
        if (size > 0) {
            throw new ConcurrentModificationException();
        }
    }

    public final boolean containsKey(Object key) {return indexOfKey(key) >= 0;}

    public final boolean containsValue(Object value) {return indexOfValue(value) >= 0;}

    public final int indexOfKey(Object key) {
        if (key == null) {
            return indexOfNull();
        } else {
            return indexOf(key.hashCode(), key);
        }
    }

    /**
     * Same search as indexOf for the null key, which put stores under hash 0, matching keys by
     * identity with null.
     */
    public final int indexOfNull() {
        int c = size;
        if (c == 0) return -1;
        int index;
        try {
            index = Helpers.binarySearch(hashes, c, 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        if (index < 0) return index;
        if (keyValues[index<<1] == null) return index;
        int i;
        for (i = index + 1; i < c && hashes[i] == 0; i++) {
            if (keyValues[(i<<1)] == null) return i;
        }
        for (int j = index - 1; j >= 0 && hashes[j] == 0; j--) {
            if (keyValues[(j<<1)] == null) return j;
        }
        return ~i;
    }

    /**
     * Equal when sizes match and each key maps to an equal value in the other map. A null value
     * also requires the other map to contain the key, so a missing key and a null mapping differ.
     * A NullPointerException or ClassCastException from the other map yields false.
     */
    @Override
    public final boolean equals(Object object) {
        ArrayMap map;
        Map map2;
        if (this == object) return true;

        if (object instanceof ArrayMap) {
            map = (ArrayMap)object;
            if (size != map.size) return false;

            int i;
            try {
                for (i = 0; i < size; i++) {
                    Object key = keyValues[((i<<1))];
                    Object value = valueAt(i);
                    Object value2 = map.getOrDefault(key, null);
                    if (value == null) {
                        if (value2 != null) return false;
                        if (!map.containsKey(key)) return false;
                    } else if (!value.equals(value2)) {
                        return false;
                    }
                }
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
            return true;
        } else if (object instanceof Map) {
            map2 = (Map)object;
            if (size != map2.size()) return false;

            int i;
            try {
                for (i = 0; i < size; i++) {
                    Object key = keyValues[((i<<1))];
                    Object value = valueAt(i);
                    Object value2 = map2.get(key);
                    if (value == null) {
                        if (value2 != null) return false;
                        if (!map2.containsKey(key)) return false;
                    } else if (!value.equals(value2)) {
                        return false;
                    }
                }
            } catch (NullPointerException | ClassCastException unused2) {
                return false;
            }
            return true;
        }
            return false;
    }

    /**
     * Scans only the value slots (odd indexes) and returns entry index i>>1 of the first match, or
     * -1; null matches only null.
     */
    public final int indexOfValue(Object value) {
        int c = size * 2;
        Object[] ks = keyValues;
        int i;
        if (value == null) {
            for (i = 1; i < c; i += 2) {
                if (ks[i] == null) return i >> 1;
            }
        } else {
            for (i = 1; i < c; i += 2) {
                if (value.equals(ks[i])) return i >> 1;
            }
        }
        return -1;
    }

    /**
     * Removes entry i and returns its value. With one entry or fewer the arrays are recycled and
     * the map reset to empty. Otherwise, when capacity exceeds 8 and fewer than a third is used,
     * the entries around i are copied into smaller arrays; else later entries shift down one
     * place.
     */
    public final Object removeAt(int i) {
        Object[] keyValues = this.keyValues;
        Object old = keyValues[(i<<1) + 1];
        int c = size;
        int av = 0;
        int[] hashes = this.hashes;
        if (c <= 1) {
            recycle(hashes, keyValues, c);
            this.hashes = Helpers.EMPTY_INTS;
            this.keyValues = Helpers.EMPTY_OBJECTS;
        } else {
            av = size - 1;
            // Shrink example: capacity 30 with c = 9 gives 9 < 10, so the new capacity is 9 + 4 =
            // 13; any c of 8 or less gets 8.
            if (hashes.length > 8 && c < (hashes.length)/3) {
                int newCapacity = 8;
                if (c > 8) {
                    newCapacity = c + (c >> 1);
                }
                allocate(newCapacity);
                if (c != size) {
                    throw new ConcurrentModificationException();
                }
                // The new arrays hold none of the entries, so the parts before and after i are
                // copied separately, leaving out the removed one.
                if (i > 0) {
                    System.arraycopy(hashes, 0, this.hashes, 0, i);
                    System.arraycopy(keyValues, 0, this.keyValues, 0, i<<1);
                }
                if (i < av) {
                    System.arraycopy(hashes, i+1, this.hashes, i, av-i);
                    System.arraycopy(keyValues, (i+1)<<1, this.keyValues, i<<1, (av-i)<<1);
                }
            } else {
                if (i < av) {
                    System.arraycopy(hashes, i+1, hashes, i, av - i);
                    System.arraycopy(this.keyValues, (i+1)<<1, this.keyValues, i<<1, (av-i)<<1);
                }
                // Clears the stale copy left in the last pair after the shift.
                this.keyValues[av<<1] = null;
                this.keyValues[(av<<1)+1] = null;
            }
        }
        if (c != size) {
            throw new ConcurrentModificationException();
        }
        size = av;
        return old;
    }

    public final Object get(Object key) {
        return getOrDefault(key, null);
    }

    /**
     * Returns defaultValue only when the key is absent; a key mapped to null yields null.
     */
    public final Object getOrDefault(Object key, Object defaultValue) {
        int index = indexOfKey(key);
        return index >= 0 ? this.keyValues[(index<<1) + 1] : defaultValue;
    }

    public final Object valueAt(int i) {return keyValues[(i<<1) + 1];}

    /**
     * Sums value hash XOR stored key hash over the entries, the per-entry rule of
     * java.util.Map.hashCode, with a null key counted as 0 and a null value as 0.
     */
    @Override
    public final int hashCode() {
        int[] hashes = this.hashes;
        Object[] keyValues = this.keyValues;
        int c = size;
        int i = 1;
        int hash = 0;
        for (int j = 0; j < c; j++) {
            Object value = keyValues[i];
            int i2 = hashes[j];
            hash += (value == null ? 0 : value.hashCode()) ^ i2;
            i += 2;
        }
        return hash;
    }

    public final boolean isEmpty() {return size <= 0;}

    /**
     * Replaces and returns the old value when the key exists; otherwise inserts at the inverted
     * search position and returns null. Growth happens only when the arrays are full: under 4
     * entries it grows to 4, under 8 to 8, else by half, so 8 entries become 12.
     */
    public final Object put(Object key, Object value) {
        int c = size;
        int hash = 0, index;
        if (key == null) {
            index = indexOfNull();
        } else {
            hash = key.hashCode();
            index = indexOf(hash, key);
        }
        if (index >= 0) {
            int index2 = (index<<1) + 1;
            Object old = keyValues[index2];
            keyValues[index2] = value;
            return old;
        }
        index = ~index;
        int[] hashes = this.hashes;
        if (c >= hashes.length) {
            int newCapacity;
            if (c >= 8) {
                newCapacity = (c >> 1) + c;
            } else if (c >= 4) {
                newCapacity = 8;
            } else {
                newCapacity = 4;
            }
            Object[] array = keyValues;
            allocate(newCapacity);
            if (c != size) {
                throw new ConcurrentModificationException();
            }
            if (this.hashes.length > 0) {
                System.arraycopy(hashes, 0, this.hashes, 0, hashes.length);
                System.arraycopy(array, 0, this.keyValues, 0, array.length);
            }
            // The old arrays are pooled only after their contents were copied out.
            recycle(hashes, array, c);
        }
        // Opens a gap at index by moving the entries from index to the end up one place.
        if (index < c) {
            int[] arr = this.hashes;
            int n = index + 1;
            System.arraycopy(arr, index, arr, n, c - index);
            System.arraycopy(keyValues, index<<1, keyValues, n<<1, size - index<<1);
        }
        // Fails as concurrent modification if size changed during the steps above or index lies
        // outside the arrays.
        if (c == size && index < this.hashes.length) {
            this.hashes[index] = hash;
            Object[] arr = this.keyValues;
            int n = index<<1;
            arr[n] = key;
            arr[n+1] = value;
            size = c + 1;
            return null;
        }
        throw new ConcurrentModificationException();
    }

    /**
     * A key mapped to null counts as absent here, so its null value is overwritten.
     */
    public final Object putIfAbsent(Object key, Object value) {
        Object existing = getOrDefault(key, null);
        return existing == null ? put(key, value) : existing;
    }

    /**
     * Removes only when the current value is the same object as value or equals it; a null value
     * matches only a null mapping.
     */
    public final boolean remove(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object current = valueAt(index);
            if (value == current) {
                removeAt(index);
                return true;
            }
            if (value != null && value.equals(current)) {
                removeAt(index);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores newValue when the current value is identical to oldValue or equals a non-null
     * oldValue; an absent key or a mismatch returns false.
     */
    public final boolean replace(Object key, Object oldValue, Object newValue) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object current = valueAt(index);
            if (current != oldValue) {
                if (oldValue == null || !oldValue.equals(current)) {
                    return false;
                }
                Object[] values = this.keyValues;
                int i = (index<<1) + 1;
                values[i] = newValue;
                return true;
            }
            Object[] values2 = this.keyValues;
            int i2 = (index<<1) + 1;
            values2[i2] = newValue;
            return true;
        }
        return false;
    }

    public final int size() {return size;}

    /**
     * Prints entries in storage order, ascending by key hash, writing (this Map) for a key or
     * value that is the map itself so printing does not recurse.
     */
    @Override
    public final String toString() {
        if (isEmpty()) return "{}";
        StringBuilder sb = new StringBuilder(size*28);
        sb.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) sb.append(", ");
            Object keyValue = keyValues[(i<<1)];
            if (keyValue != this) {
                sb.append(keyValue);
            } else {
                sb.append("(this Map)");
            }
            sb.append('=');
            Object value = valueAt(i);
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public final Object remove(Object key) {
        int i = indexOfKey(key);
        if (i >= 0) return removeAt(i);
        return null;
    }

    /**
     * Unlike put, an absent key stays absent and null is returned.
     */
    public final Object replace(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            int index2 = (index<<1) + 1;
            Object old = keyValues[index2];
            keyValues[index2] = value;
            return old;
        }
        return null;
    }

    public ArrayMap(int i) {}

    /**
     * Entries with equal hashes sit next to each other, which the neighbour scans in indexOf rely
     * on.
     */
    public int[] hashes;
    public Object[] keyValues;
    /**
     * Entry count; the slots from size onward are spare capacity.
     */
    public int size = 0;
}
