/*
 * Geo lookup result with a nested Country (code and name) and a nested Location whose coordinates
 * start at -1, plus city and ip at the top level.
 */
package com.example.rom_pc.bitcoincrane.network.pojo.geo;

public class NekudoGeoPojo {

    public Country country;
    public String city;
    public Location location;
    public String ip;

    public static class Country {

        public String code;
        public String name;
    }

    public static class Location {

        public double longitude = -1;
        public double latitude = -1;
    }
}
