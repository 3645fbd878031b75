/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package br.com.beldatra.passenger.taximachine;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.beldatra.passenger.taximachine.permission.C2D_MESSAGE";
    }
}
