/*
 * Geo lookup result with coordinates, ip, city, region, country name and country code. The
 * coordinates start at -1 instead of 0.
 */
package com.example.rom_pc.bitcoincrane.network.pojo.geo;

public class IpapiGeoPojo {

    public double latitude = -1;
    public double longitude = -1;
    public String ip;
    public String city;
    public String region;
    public String country_name;
    public String country;
}
