package com.valvator.magiccare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
