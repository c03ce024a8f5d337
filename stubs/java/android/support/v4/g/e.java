package android.support.v4.g;

import android.support.v4.util.LongSparseArray;

/**
 * Stand-in for the obfuscated LongSparseArray: the real one under the short names the code uses.
 */
public class e<E> extends LongSparseArray<E> {

    /** get */
    public E a(long key) {
        return get(key);
    }

    /** indexOfKey */
    public int b(long key) {
        return indexOfKey(key);
    }

    /** put */
    public void a(long key, E value) {
        put(key, value);
    }
}
