package jmbc.timeWidget.lite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
