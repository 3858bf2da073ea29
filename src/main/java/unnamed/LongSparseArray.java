package unnamed;

/** SparseArray mapping {@code long} to Object. */
public final class LongSparseArray implements Cloneable {
  /**
   * Marks a removed value. Its slot keeps the key until gc compacts the arrays.
   */
  public static final Object DELETED = new Object();
  /**
   * gc runs only while this flag is set.
   */
  public boolean garbageCollect = false;

  /**
   * The first size keys are sorted ascending, so get and set can binary search.
   */
  public long[] keys;
  public Object[] values;
  public int size;

  /** Creates a new SparseArray containing no mappings. */
  public LongSparseArray() {
    int initialCapacity = 10;
    initialCapacity = idealLongArraySize(initialCapacity);

    keys = new long[initialCapacity];
    values = new Object[initialCapacity];
  }

  /**
   * Rounds a capacity up so that the backing byte size is a power of two minus 12.
   */
  private static int idealLongArraySize(int need) {
    // Example: need 10 gives 80 bytes. The first (1 << i) - 12 that fits is 116 (i = 7), so
    // capacity is 116 / 8 = 14.
    int bytes = need * 8;
    for (int i = 4; i < 32; i++) {
      int ideal = (1 << i) - 12;
      if (bytes <= ideal) {
        bytes = ideal;
        break;
      }
    }
    return bytes / 8;
  }

  /**
   * Puts a key/value pair, optimized for keys greater than all existing keys.
   */
  public final void put(long key, Long value) {
    int i = size;
    // A key not above the current last key goes through the sorted insert in set.
    if (i != 0 && key <= keys[i - 1]) {
      set(key, value);
      return;
    }

    // Compacting first may free a slot and avoid growing.
    if (garbageCollect && i >= keys.length) {
      gc();
    }

    i = size;
    long[] keys = this.keys;
    Object[] values = this.values;
    if (i >= keys.length) {
      // Grows to the next ideal size, for example 14 full slots become 30 (244 / 8).
      int n = idealLongArraySize(i + 1);

      long[] nkeys = new long[n];
      Object[] nvalues = new Object[n];

      System.arraycopy(keys, 0, nkeys, 0, keys.length);
      System.arraycopy(values, 0, nvalues, 0, values.length);

      keys = nkeys;
      values = nvalues;

      this.keys = keys;
      this.values = values;
    }

    keys[i] = key;
    values[i] = value;
    size = i + 1;
  }

  @Override
  public final LongSparseArray clone() {
    LongSparseArray clone;
    try {
      clone = (LongSparseArray) super.clone();
      // The arrays are copied, so the clone and the original do not share storage. The value
      // objects themselves are shared.
      clone.keys = keys.clone();
      clone.values = values.clone();
    } catch (CloneNotSupportedException cnse) {
      // Cannot happen, because this class implements Cloneable.
      throw new AssertionError(cnse);
    }

    return clone;
  }

  /**
   * Moves live entries down over DELETED ones in order and clears the vacated value slots.
   */
  public final void gc() {
    int n = size;
    int o = 0;
    long[] keys = this.keys;
    Object[] values = this.values;

    for (int i = 0; i < n; i++) {
      Object val = values[i];

      if (val != DELETED) {
        if (i != o) {
          keys[o] = keys[i];
          values[o] = val;
          values[i] = null;
        }

        o++;
      }
    }

    garbageCollect = false;
    size = o;
  }

  /**
   * Returns the value for the specified key.
   */
  public final Object get(long key, Long valueIfKeyNotFound) {
    int i = Helpers.binarySearch(keys, size, key);

    // A missing key and a DELETED slot both give the default.
    if (i < 0 || values[i] == DELETED) {
      return valueIfKeyNotFound;
    } else {
      return values[i];
    }
  }

  /**
   * Adds a mapping from the specified key to the specified value,
   * replacing the previous mapping from the specified key if there
   * was one.
   */
  public final void set(long key, Object value) {
    int i = Helpers.binarySearch(keys, size, key);

    if (i >= 0) {
      values[i] = value;
    } else {
      // ~i turns a negative search result into the insertion point that keeps keys sorted.
      i = ~i;

      // A deleted slot at exactly the insertion point is reused without shifting.
      if (i < size && values[i] == DELETED) {
        keys[i] = key;
        values[i] = value;
        return;
      }

      if (garbageCollect && size >= keys.length) {
        gc();

        // Search again because indices may have changed.
        i = ~Helpers.binarySearch(keys, size, key);
      }

      int n = size;

      if (n >= keys.length) {
        n = idealLongArraySize(n + 1);

        long[] nkeys = new long[n];
        Object[] nvalues = new Object[n];

        System.arraycopy(keys, 0, nkeys, 0, keys.length);
        System.arraycopy(values, 0, nvalues, 0, values.length);

        keys = nkeys;
        values = nvalues;
      }

      n = size - i;

      if (n != 0) {
        // Shifts the tail one slot right to open position i.
        System.arraycopy(keys, i, keys, i + 1, n);
        System.arraycopy(values, i, values, i + 1, size - i);
      }

      keys[i] = key;
      values[i] = value;
      size++;
    }
  }

  /**
   * Returns a string representation of this LongSparseArray, with K/V as part of the representation.
   */
  @Override
  public final String toString() {
    if (garbageCollect) {
      gc();
    }

    if (size <= 0) {
      return "{}";
    }

    // Starts with room for about 28 characters per entry.
    StringBuilder buffer = new StringBuilder(size * 28);
    buffer.append('{');

    for (int i = 0; i < size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }

      if (garbageCollect) {
        gc();
      }

      long key = keys[i];
      buffer.append(key);
      buffer.append('=');

      if (garbageCollect) {
        gc();
      }

      Object value = values[i];

      // A map that contains itself prints a placeholder instead of recursing.
      if (value != this) {
        buffer.append(value);
      } else {
        buffer.append("(this Map)");
      }
    }

    buffer.append('}');
    return buffer.toString();
  }
}
