package android.support.v7.b.a;

/**
 * Stand-in for the obfuscated appcompat R.styleable: hands on to the generated
 * android.support.v7.appcompat.R.styleable entries.
 */
public final class i {

    public static final int[] ActionBarLayout = android.support.v7.appcompat.R.styleable.ActionBarLayout;
    public static final int ActionBarLayout_android_layout_gravity =
            android.support.v7.appcompat.R.styleable.ActionBarLayout_android_layout_gravity;
}
