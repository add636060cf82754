package com.mivoto.mjh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
