package com.lordevex.ultimatesoundcontrolpro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
