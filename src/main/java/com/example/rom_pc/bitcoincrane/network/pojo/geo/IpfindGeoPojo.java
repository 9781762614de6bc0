/*
 * Geo lookup result with coordinates, ip_address, country code and name, city and region. The
 * coordinates start at -1 instead of 0.
 */
package com.example.rom_pc.bitcoincrane.network.pojo.geo;

public class IpfindGeoPojo {

    public double longitude = -1;
    public double latitude = -1;
    public String ip_address;
    public String country_code;
    public String country;
    public String city;
    public String region;
}
