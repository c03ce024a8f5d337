package android.support.v4.a;

import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the obfuscated support FragmentManager: holds the real one, which the pager
 * adapter (j) is built on.
 */
public class f {

    final FragmentManager manager;

    public f(FragmentManager manager) {
        this.manager = manager;
    }
}
