package com.selrotix.net.truckAssistAPP;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
