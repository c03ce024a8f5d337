package com.c.a.a.a;

/**
 * Stand-in for the obfuscated Google Analytics ExceptionReporter. The stand-in tracker never
 * installs one, so only the type and its parser field exist.
 */
public abstract class n implements Thread.UncaughtExceptionHandler {

    /** The exception parser (setExceptionParser). */
    public m a_4;
}
