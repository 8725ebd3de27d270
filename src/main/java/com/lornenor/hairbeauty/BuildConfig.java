package com.lornenor.hairbeauty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
