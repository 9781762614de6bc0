/*
 * Turns location answers from four differently shaped geolocation responses into one serializable
 * record. Each static fromPojo overload creates an empty Geo, maps that response's fields onto the
 * shared setters, and stamps fixedTime with the current wall-clock time. The stamp therefore
 * records when the conversion ran, not when the location was measured. The caller chooses the
 * overload by the response type it holds. No overload checks its argument, so a null response
 * throws NullPointerException.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpapiGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpdataGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpfindGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.NekudoGeoPojo;

import java.io.Serializable;

public class Geo implements Serializable {

    private String ip;
    private String city;
    private String region;
    private String countryName;
    private String countryCode;
    private double latitude;
    private double longitude;
    /**
     * Milliseconds since the Unix epoch, set by every fromPojo overload from
     * System.currentTimeMillis(); it stays 0 for a Geo filled only through setters.
     */
    private long fixedTime;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getFixedTime() {
        return fixedTime;
    }

    public void setFixedTime(long fixedTime) {
        this.fixedTime = fixedTime;
    }

    public static Geo fromPojo(IpapiGeoPojo pojo) {
        Geo geo = new Geo();
        geo.setCity(pojo.city);
        // In this response type the code is in a field named country and the full name is in
        // country_name.
        geo.setCountryCode(pojo.country);
        geo.setCountryName(pojo.country_name);
        geo.setLatitude(pojo.latitude);
        geo.setLongitude(pojo.longitude);
        geo.setIp(pojo.ip);
        geo.setRegion(pojo.region);
        geo.setFixedTime(System.currentTimeMillis());
        return geo;
    }

    public static Geo fromPojo(IpdataGeoPojo pojo) {
        Geo geo = new Geo();
        geo.setCity(pojo.city);
        geo.setCountryCode(pojo.country_code);
        geo.setCountryName(pojo.country_name);
        geo.setLatitude(pojo.latitude);
        geo.setLongitude(pojo.longitude);
        geo.setIp(pojo.ip);
        geo.setRegion(pojo.region);
        geo.setFixedTime(System.currentTimeMillis());
        return geo;
    }

    public static Geo fromPojo(IpfindGeoPojo pojo) {
        Geo geo = new Geo();
        geo.setCity(pojo.city);
        geo.setCountryCode(pojo.country_code);
        // Here the mapping is reversed from the overload above: country holds the name and
        // country_code holds the code.
        geo.setCountryName(pojo.country);
        geo.setLatitude(pojo.latitude);
        geo.setLongitude(pojo.longitude);
        // The address comes from ip_address, not ip.
        geo.setIp(pojo.ip_address);
        geo.setRegion(pojo.region);
        geo.setFixedTime(System.currentTimeMillis());
        return geo;
    }

    public static Geo fromPojo(NekudoGeoPojo pojo) {
        Geo geo = new Geo();
        geo.setCity(pojo.city);
        // Country and coordinates are read through nested objects, so a response with a null
        // country or location throws NullPointerException here.
        geo.setCountryCode(pojo.country.code);
        geo.setCountryName(pojo.country.name);
        geo.setLatitude(pojo.location.latitude);
        geo.setLongitude(pojo.location.longitude);
        geo.setIp(pojo.ip);
        // Region is set from the city field, so a city of "Berlin" makes both getCity and
        // getRegion return "Berlin".
        geo.setRegion(pojo.city);
        geo.setFixedTime(System.currentTimeMillis());
        return geo;
    }

}
