package android.support.v4.a;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the obfuscated support FragmentActivity: the real one, with its support
 * FragmentManager in field b_3.
 */
public class d extends FragmentActivity {

    /** getSupportFragmentManager(), wrapped for the pager adapters. */
    public f b_3 = new f(getSupportFragmentManager());
}
