package com.c.a.a.a;

/**
 * Stand-in for the obfuscated Google Analytics GAUsage: records nothing.
 */
public class t {

    private static final t instance = new t();

    /** getInstance */
    public static t a() {
        return instance;
    }

    /** setUsage */
    public void a(a field) {
    }

    /** GAUsage.Field */
    public enum a {
        CONSTRUCT_EVENT,
        EASY_TRACKER_ACTIVITY_STOP
    }
}
