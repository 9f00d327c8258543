package com.bellera.twodot;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name, scoped to the com.bellera.twodot package.
         */
        public static final String JPUSH_MESSAGE="com.bellera.twodot.permission.JPUSH_MESSAGE";
    }
}
