/*
 * User state holding a long lastPlayTime and a string-keyed map of VassalPojo entries.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.Map;

public class UserPojo {
    public long lastPlayTime;
    public Map<String, VassalPojo> vassals;
}
