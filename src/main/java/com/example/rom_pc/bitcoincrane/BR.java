/*
 * Holds one integer constant, _all, set to zero.
 */
package com.example.rom_pc.bitcoincrane;

public class BR {
    public static final int _all = 0;
}
