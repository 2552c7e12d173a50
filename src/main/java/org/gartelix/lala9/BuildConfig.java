package org.gartelix.lala9;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
