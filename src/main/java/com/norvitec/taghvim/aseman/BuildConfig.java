package com.norvitec.taghvim.aseman;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String PACKAGE_NAME = "com.norvitec.taghvim.aseman";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 27;
    public static final String VERSION_NAME = "2.3.0";
}
