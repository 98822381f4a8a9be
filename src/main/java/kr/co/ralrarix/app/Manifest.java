/*
 * Permission name constants for cloud-to-device messaging and map receiving, scoped to this
 * package.
 */
package kr.co.ralrarix.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.co.ralrarix.app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="kr.co.ralrarix.app.permission.MAPS_RECEIVE";
    }
}
