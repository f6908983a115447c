package com.telvifen.wankosoba;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
