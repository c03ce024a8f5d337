package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Stand-in for the obfuscated FragmentStatePagerAdapter: the real one, with getItem and
 * getCount handed on to a(int) and c().
 */
public abstract class j extends FragmentStatePagerAdapter {

    public j(f fragmentManager) {
        super(fragmentManager.manager);
    }

    @Override
    public final Fragment getItem(int position) {
        return a(position);
    }

    @Override
    public final int getCount() {
        return c();
    }

    /** getItem */
    public abstract c a(int position);

    /** getCount */
    public abstract int c();
}
