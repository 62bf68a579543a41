package com.android.faw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
