package com.c.a.a.a;

/**
 * Stand-in for the obfuscated Google Analytics ExceptionParser.
 */
public interface m {

    /** getDescription */
    String a(String threadName, Throwable throwable);
}
