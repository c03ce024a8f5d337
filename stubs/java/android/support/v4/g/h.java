package android.support.v4.g;

import android.support.v4.util.Pair;

/**
 * Stand-in for the obfuscated Pair: the real Pair, with first and second also in a and b.
 */
public class h<F, S> extends Pair<F, S> {

    /** first */
    public final F a;
    /** second */
    public final S b;

    public h(F first, S second) {
        super(first, second);
        a = first;
        b = second;
    }
}
