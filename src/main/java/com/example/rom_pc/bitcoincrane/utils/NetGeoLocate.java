package com.example.rom_pc.bitcoincrane.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.rom_pc.bitcoincrane.dao.Geo;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpapiGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpdataGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpfindGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.NekudoGeoPojo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Get information about user location from multiple service checkers.
 * If one system is down use alternative
 */
public class NetGeoLocate {
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, which still fits in an int.
     */
    private static final int INTERVAL_TIME = 3 * 60 * 60 * 1000;    //3 hours

    //---------------------------------------------------------------------------------------//
    //------------------------------    - Constructor -   ------------------------------//
    //---------------------------------------------------------------------------------------//

    /**
     * Ban create instance
     */
    private NetGeoLocate() {

    }

    /**
     * Public factory for create instance NetGeoLocate
     *
     * @return NetGeoLocate instance
     */
    public static NetGeoLocate instance() {
        // Each call returns a new object. It holds no state, so any instance behaves the same.
        return new NetGeoLocate();
    }

    //---------------------------------------------------------------------------------------//
    //------------------------------  - Internet Methods -  ------------------------------//
    //---------------------------------------------------------------------------------------//

    /**
     * Synchronized local geo data & Internet geo data
     */
    public Disposable sync(Context context) {
        // The network is queried only when nothing is cached or the cached fix is more than
        // INTERVAL_TIME old.
        Geo geo = getGeo(context);
        if (geo == null || System.currentTimeMillis() - geo.getFixedTime() > INTERVAL_TIME) {
            // Services are tried in order: Ipdata, Ipapi, Nekudo, Ipfind. Each fallback runs only
            // if everything before it failed, including a response rejected by pojoToGeo. If the
            // last one fails, the error is only printed and nothing is saved.
            return getIpdataGeo()
                    .onErrorResumeNext(this::getIpapiGeo)
                    .onErrorResumeNext(this::getNekudoGeo)
                    .onErrorResumeNext(this::getIpfindGeo)
                    .subscribe(response -> save(response, context),
                            Throwable::printStackTrace);
        }
        // Returns null while the cache is fresh, so callers must check for null before disposing.
        return null;
    }

    /**
     * Get saved data about user location
     *
     * @return Geo
     */
    public Geo getGeo(Context context) {
        // Returns null when nothing has been saved yet; sync relies on this to force a first
        // fetch.
        Cache<Geo> cacheGeo = new Cache<>(Geo.class, context);
        return cacheGeo.getCache();
    }

    /**
     * Save locate data about user location
     *
     * @param data - Geo class
     */
    private void save(Geo data, Context context) {
        Cache<Geo> cacheGeo = new Cache<>(Geo.class, context);
        cacheGeo.sava(data);
    }

    /**
     * Get user location from the Ipfind service
     *
     * @param throwable - error
     */
    private Observable<Geo> getIpfindGeo(Throwable throwable) {
        // The throwable is ignored; the parameter exists only to match the onErrorResumeNext
        // signature.
        return RequestsManager
                .getInstance()
                .getIpfindGeo()
                .map(this::pojoToGeo);
    }

    private Geo pojoToGeo(IpfindGeoPojo pojo) {
        // A coordinate of -1 counts as missing. Throwing turns an incomplete reply into an error,
        // so the next service in the chain is tried.
        if (pojo == null || TextUtils.isEmpty(pojo.country) || pojo.latitude == -1 || pojo.longitude == -1)
            throw new NullPointerException();

        return Geo.fromPojo(pojo);
    }

    /**
     * Get user location from the Nekudo service
     *
     * @param throwable - error
     */
    private Observable<Geo> getNekudoGeo(Throwable throwable) {
        return RequestsManager
                .getInstance()
                .getNekudoGeo()
                .map(this::pojoToGeo);
    }

    private Geo pojoToGeo(NekudoGeoPojo pojo) {
        // Checks the nested country and location for null before reading their fields.
        if (pojo == null || pojo.country == null || pojo.location == null || TextUtils.isEmpty(pojo.country.code) || pojo.location.latitude == -1 || pojo.location.longitude == -1)
            throw new NullPointerException();

        return Geo.fromPojo(pojo);
    }

    /**
     * Get user location from the Ipapi service
     *
     * @param throwable - error
     */
    private Observable<Geo> getIpapiGeo(Throwable throwable) {
        return RequestsManager
                .getInstance()
                .getIpapiGeo()
                .map(this::pojoToGeo);
    }

    /**
     * Get user location from the Ipdata service
     */
    private Observable<Geo> getIpdataGeo() {
        return RequestsManager
                .getInstance()
                .getIpdataGeo()
                .map(this::pojoToGeo);
    }

    private Geo pojoToGeo(IpapiGeoPojo pojo) {
        if (pojo == null || TextUtils.isEmpty(pojo.country) || pojo.latitude == -1 || pojo.longitude == -1)
            throw new NullPointerException();

        return Geo.fromPojo(pojo);
    }

    private Geo pojoToGeo(IpdataGeoPojo pojo) {
        if (pojo == null || TextUtils.isEmpty(pojo.country_code) || pojo.latitude == -1 || pojo.longitude == -1)
            throw new NullPointerException();

        return Geo.fromPojo(pojo);
    }
}
