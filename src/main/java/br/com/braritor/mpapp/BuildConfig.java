package br.com.braritor.mpapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "br.com.braritor.mpapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10019;
    public static final String VERSION_NAME = "1.0.0";
    // Fields from build type: release
    public static final String GIT_SHA = "4ba685a";
    public static final String BUILD_TIME = "19/01/2017 17:25:49";
}
