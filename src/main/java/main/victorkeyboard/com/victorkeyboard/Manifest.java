/*
 * Declares the name of this package's C2D_MESSAGE permission as one string constant.
 */
package main.victorkeyboard.com.victorkeyboard;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "main.victorkeyboard.com.victorkeyboard.permission.C2D_MESSAGE";


    }
}
