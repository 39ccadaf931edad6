/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant that code can reference.
 */
package droidapp.venkat.PurushasuktamLITE;

// Wrapper for permissions, used in the project
public final class Manifest {
    public static final class Permissions {
        public static final String c2dMessagePermission = "droidapp.venkat.PurushasuktamLITE.permission.C2D_MESSAGE";
    }
}
