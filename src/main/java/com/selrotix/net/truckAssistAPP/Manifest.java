/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.selrotix.net.truckAssistAPP;

public final class Manifest {
    public static final class permission {
        public final static String JPUSH_MESSAGE="com.selrotix.net.truckAssistAPP.permission.JPUSH_MESSAGE";
    }
}
