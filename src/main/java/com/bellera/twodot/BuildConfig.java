package com.bellera.twodot;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
