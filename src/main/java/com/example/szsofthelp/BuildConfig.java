package com.example.szsofthelp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
