package com.draviria.wabeta;

/** Wrapper class that exposes the Manifest attributes from
    the Android project. This avoids using hardcoded strings
    around the project. */

public final class Manifest {
    /**
     * Holds the full permission name, which must match the one the manifest declares.
     */
    public static final class permission {
        /**
         * <p>Permission Description:</p>
         * Allows an application to receive push notifications from cloud.
         */
         public static final String C2D_MESSAGE="com.draviria.wabeta.permission.C2D_MESSAGE";
    }
}
