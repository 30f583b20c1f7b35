package unnamed;

/**
 * Maps integer keys to Objects. Keys are kept sorted in an array and
 * looked up with a binary search.
 *
 * <p>
 * Removed entries are only marked as deleted. Such an entry can be re-used
 * for the same key, or all of them are compacted in a single step when the
 * array needs to grow or when the size, keys or values are read.</p>
 */

public final class IntSparseArray<E> {
    private static final Object TOMBSTONE = new Object();

    private boolean needsCompaction = false;
    private int[] keys;
    private Object[] values;
    private int size;

    public IntSparseArray() {
        this((byte) 0);
    }

    // used in this class only
    private IntSparseArray(byte i) {
        int initialCapacity = idealIntArraySize(10);

        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
        size = 0;
    }

    public final E get(int key) {
        int index = binarySearch(keys, size, key);

        if (index < 0 || values[index] == TOMBSTONE) {
            return null;
        } else {
            return (E) values[index];
        }
    }

    public final void delete(int key) {
        int index = binarySearch(keys, size, key);

        if (index >= 0) {
            if(values[index] != TOMBSTONE){
                values[index] = TOMBSTONE;
                needsCompaction = true;
            }
        }
    }

    public final void removeAt(int index) {
        if(values[index] != TOMBSTONE){
            values[index] = TOMBSTONE;
            needsCompaction = true;
        }
    }

    private void compact() {
        // Assign values down if needed
        int n = size;
        int o = 0;
        int[] keys = this.keys;
                Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }
                o++;
            }
        }
        this.needsCompaction = false;
        this.size = o;
    }

    public final void put(int key, E value) {
        int index = binarySearch(keys, size, key);
        // easy fast case, existing key, just replace the value.
        if (index >= 0) {
            values[index] = value;
        } else {
            int low = ~index;
            // Fast case for replacing an entry that has been removed.  No worries about compaction
            // or arraycopy.
            if (low < size && values[low] == TOMBSTONE) {
                keys[low] = key;
                values[low] = value;
            } else {
                // Normal case for growing or new entries.
                // Compact first when the array is full and has removed entries.
                if (needsCompaction && size >= keys.length) {
                    this.compact();
                    low = ~binarySearch(keys, size, key);
                }
                if (size >= keys.length) {
                    // preserve state on growing
                    int n = idealIntArraySize(size + 1);
                    int[] nkeys = new int[n];
                    Object[] nvalues = new Object[n];
                    System.arraycopy(keys, 0, nkeys, 0, keys.length);
                    System.arraycopy(values, 0, nvalues, 0, values.length);
                    keys = nkeys;
                    values = nvalues;
                }
                if (size - low != 0) {
                    // Shift large array stuff only if we need to
                    System.arraycopy(keys, low, keys, low + 1, size - low);
                    System.arraycopy(values, low, values, low + 1, size - low);
                }
                keys[low] = key;
                values[low] = value;
                size++;
            }
        }
    }

    public final int size() {
        if (needsCompaction) {
            this.compact();
        }
        return size;
    }

    public final int keyAt(int index) {
        if (needsCompaction) {
            this.compact();
        }
        return keys[index];
    }

    public final E valueAt(int index) {
        if (needsCompaction) {
            this.compact();
        }
        return (E) values[index];
    }

    public final int indexOfKey(int key) {
        if (needsCompaction) {
            this.compact();
        }
        return binarySearch(keys, size, key);
    }

    public final void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.needsCompaction = false;
    }


    /**
     * Binary search for a value in the first {@code size} elements of the array.
     *
     * @param array
     *          array to be searched
     * @param size
     *          number of elements populated
     * @param value
     *          value being searched for
     * @return index if found, otherwise the bitwise complement of the
     *          index where it should be inserted
     */
    private static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            }
            else if (midVal > value) {
                hi = mid - 1;
            }
            else {
                return mid; // value found
            }
        }
        return ~lo; // value not present
    }

    private static int idealIntArraySize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++)
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }

        return bytes / 4;
    }

}
