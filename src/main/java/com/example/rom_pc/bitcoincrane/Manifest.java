package com.example.rom_pc.bitcoincrane;

/**
 * Stores details about the application from the <application>
 * attributes in AndroidManifest.xml such as the permissions defined.
 */
public final class Manifest {
    /**
     * Permissions defined for this application
     */
    public static final class permission {
        /**
         * Permission names are compared as exact strings, so this value must match the declared
         * permission character for character.
         */
        public static final String C2D_MESSAGE = "com.bitcoin.crane.money.permission.C2D_MESSAGE";
    }
}
