/*
 * Wraps the Retrofit API in one shared instance and adds threading, timeouts and retries call by
 * call. A single OkHttp client rewrites every request URL through redirect, so setting the
 * bitcoincrane.server system property sends all traffic to one local server, including the
 * endpoints declared with absolute URLs. Most public methods subscribe on the io scheduler and
 * deliver on the Android main thread. getAppCurrency, the two wallet methods, the two transaction
 * methods and getPrice only move work to io, so their callers must switch threads before touching
 * views. Price requests build their symbol list either from a currency list fetched first or from
 * a list of InvestCoin.
 */
package com.example.rom_pc.bitcoincrane.network;

import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.dao.InvestCoin;
import com.example.rom_pc.bitcoincrane.network.pojo.AdPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.AddedVassalPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.BlockchainPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.BlockchainPojo2;
import com.example.rom_pc.bitcoincrane.network.pojo.ConfigPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.CurrencyPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.HelpImgPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.HistoDayPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.MarketPricePojo;
import com.example.rom_pc.bitcoincrane.network.pojo.PriceMultiFullPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TickerRatePojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo2;
import com.example.rom_pc.bitcoincrane.network.pojo.UserPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.VassalPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpapiGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpdataGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpfindGeoPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.NekudoGeoPojo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestsManager {

    /**
     * Created by getService on first use and reused for every later call.
     */
    private API service;
    /**
     * Seconds allowed per attempt; because timeout sits before retry in each chain, every
     * resubscription gets a fresh window of this length, and a timeout counts as an error that
     * triggers a retry.
     */
    private static final int DEFAULT_TIMEOUT = 60;
    /**
     * Number of resubscriptions after an error, so a failing chain runs up to five times in all
     * before the error reaches the subscriber.
     */
    private static final int DEFAULT_RETRY_ATTEMPTS = 4;

    /**
     * Private, so the holder below creates the only instance.
     */
    private RequestsManager() { }

    public static RequestsManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }
    /**
     * The JVM initialises this holder class only when getInstance first reads it, which creates
     * the instance lazily and exactly once.
     */
    private static class SingletonHolder {
        static final RequestsManager HOLDER_INSTANCE = new RequestsManager();
    }
    /**
     * Builds the Retrofit client only while service is still null; every later call returns the
     * same proxy.
     */
    private API getService() {

        if (service == null) {
            service = getClient().create(API.class);
        }

        return service;
    }
    /**
     * With the system property bitcoincrane.server set (e.g. http://127.0.0.1:8089), every
     * https://HOST/path?q goes to SERVER/HOST/path?q instead: the local replacement server.
     */
    public static String redirect(String url) {
        String server = System.getProperty("bitcoincrane.server");
        // An unset or empty property returns the URL untouched, so requests then go to the hosts
        // named in API.
        if (server == null || server.isEmpty()) return url;
        // Only a leading http or https scheme is stripped; a string without one is appended whole
        // after the slash.
        return server + "/" + url.replaceFirst("^https?://", "");
    }

    private Retrofit getClient() {
        // The interceptor runs for every call made through this client, so the absolute @GET URLs
        // in API are redirected as well as the paths under HOST_API.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // newBuilder copies the original method, headers and body, so only the URL
                    // changes.
                    Request request = chain.request().newBuilder()
                            .url(redirect(chain.request().url().toString())).build();
                    return chain.proceed(request);
                })
                .build();
        // Gson decodes response bodies into the pojo types, and the RxJava2 adapter lets the API
        // methods return Observable.
        return new Retrofit.Builder()
                .baseUrl(API.HOST_API)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The Throwable is ignored; taking it makes the method fit as the function onErrorResumeNext
     * expects.
     */
    private Observable<ConfigPojo> getConfigGitHub(Throwable throwable) {
        return getService()
                .getConfigGitHub();
    }
    /**
     * Any error from the main config request switches to the second source. Timeout and retry wrap
     * both sources, so each of the up to five attempts starts again from the main source.
     */
    public Observable<ConfigPojo> getConfig() {
        return getService()
                .getConfig()
                .onErrorResumeNext(this::getConfigGitHub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retry(DEFAULT_RETRY_ATTEMPTS);
    }
    /**
     * Same timeout and retry as getConfig, but with no fallback source.
     */
    public Observable<UserPojo> findByUsrId(String id) {
        return getService()
                .findByUsrId(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retry(DEFAULT_RETRY_ATTEMPTS);
    }
    /**
     * Not retried: each POST adds one more entry, so a repeat after a slow answer would add the
     * vassal again.
     */
    public Observable<AddedVassalPojo> addVassalsInUsr(String userID, VassalPojo vassal) {
        return getService()
                .addVassalsInUsr(userID, vassal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    }
    public Observable<List<HelpImgPojo>> getHelpImgs() {
        return getService()
                .getHelpImgs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retry(DEFAULT_RETRY_ATTEMPTS);
    }
    /**
     * This and the next three geo lookups add no timeout or retry, so the first failure goes
     * straight to the subscriber.
     */
    public Observable<IpapiGeoPojo> getIpapiGeo() {
        return getService()
                .getIpapiGeo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    public Observable<IpdataGeoPojo> getIpdataGeo() {
        return getService()
                .getIpdataGeo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    public Observable<NekudoGeoPojo> getNekudoGeo() {
        return getService()
                .getNekudoGeo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Chains two requests: the ipify call yields the public IP, and its ip field feeds the ipfind
     * lookup. subscribeOn covers both requests, and an error in either one ends the stream.
     */
    public Observable<IpfindGeoPojo> getIpfindGeo() {
        return getService()
                .getIp()
                .flatMap(ipifyPojo -> getService().getIpfindGeo(ipifyPojo.ip))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());}


    /**
     * Delivered on the main thread, with no timeout or retry.
     */
    public Observable<List<AdPojo>> getAds() {
        return getService()
                .getAds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Emits on an io thread; getPriceMultiFull uses it as the first step of its chain.
     */
    public Observable<CurrencyPojo> getAppCurrency() {
        return getService()
                .getAppCurrency()
                .subscribeOn(Schedulers.io());
    }
    /**
     * This and the next three methods only apply subscribeOn, so results arrive on an io thread.
     */
    public Observable<BlockchainPojo> getWalletInfo(String addr) {
        return getService()
                .getWalletInfo(addr)
                .subscribeOn(Schedulers.io());
    }
    public Observable<BlockchainPojo2> getWalletInfo2(String addr) {
        return getService()
                .getWalletInfo2(addr)
                .subscribeOn(Schedulers.io());
    }
    /**
     * offset is sent as the API's from parameter and limit as its to parameter.
     */
    public Observable<TransactionsPojo> getBlockexplorer(String addr, int offset, int limit) {
        return getService()
                .getBlockexplorer(addr, offset, limit)
                .subscribeOn(Schedulers.io());
    }
    public Observable<TransactionsPojo2> getBlockexplorer2(String addr, int offset, int limit) {
        return getService()
                .getBlockexplorer2(addr, offset, limit)
                .subscribeOn(Schedulers.io());
    }


    /**
     * Fetches the currency list first, then requests prices for all its crypto codes against
     * fromCur and pairs the result with that same list. With codes BTC and ETH and fromCur USD,
     * the price call gets fsyms BTC,ETH, and tsyms USD. combineLatest with Observable.just(p)
     * emits one Pair once the price arrives. A retry repeats both requests.
     */
    public Observable<Pair<PriceMultiFullPojo, CurrencyPojo>> getPriceMultiFull(String fromCur) {
        return getAppCurrency()
                .flatMap(p -> Observable.combineLatest(getPrcmf(fromCur, p), Observable.just(p), Pair::new))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retry(DEFAULT_RETRY_ATTEMPTS);
    }
    /**
     * Has no threading of its own; it runs on the scheduler of the getPriceMultiFull chain that
     * calls it.
     */
    private Observable<PriceMultiFullPojo> getPrcmf(String fromCur, CurrencyPojo pojo) {
        return getService().getPriceMultiFull(concatFsyms(pojo), fromCur);
    }
    /**
     * Same price request, with the symbols taken from each InvestCoin code, and no timeout or
     * retry.
     */
    public Observable<PriceMultiFullPojo> getPrcmf (String fromCur, List<InvestCoin> list) {
        return getService().getPriceMultiFull(concatFsyms(list), fromCur)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * toCur is sent as fsyms and fromCur as tsyms, the same order as the other two overloads.
     */
    public Observable<PriceMultiFullPojo> getPrcmf (String fromCur, String toCur) {
        return getService().getPriceMultiFull(toCur, fromCur)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * No observeOn, so the map arrives on an io thread.
     */
    public Observable<Map<String, Double>> getPrice(String fsym, String tsyms) {
        return getService()
                .getPrice(fsym, tsyms)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Appends each code followed by a comma, so BTC and ETH give BTC,ETH, with a trailing comma,
     * and an empty crypto list gives an empty string.
     */
    private String concatFsyms(CurrencyPojo pojo) {
        StringBuilder builder = new StringBuilder();

        for (CurrencyPojo.CryptoInfo crypto : pojo.crypto) {
            builder.append(String.format("%s,", crypto.code));
        }
        return builder.toString();
    }
    /**
     * Same format, built from each InvestCoin's getCode.
     */
    private String concatFsyms(List<InvestCoin> list) {
        StringBuilder builder = new StringBuilder();

        for (InvestCoin l : list) {
            builder.append(String.format("%s,", l.getCode()));
        }
        return builder.toString();
    }
    /**
     * aggregate is fixed at 1, while limit and allData pass straight through to the query.
     */
    public Observable<HistoDayPojo> getHistoDay(String fsym, String tsyms, int limit, boolean allData) {
        return getService()
                .getHistoDay(fsym, tsyms, limit, 1, allData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retry(DEFAULT_RETRY_ATTEMPTS);
    }

    /**
     * Main-thread delivery only, with no timeout or retry; getTicker below follows the same
     * pattern.
     */
    public Observable<MarketPricePojo> getMarketPrice(String format, String timespan) {
        return getService()
                .getMarketPrice(format, timespan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TickerRatePojo> getTicker() {
        return getService()
                .getTicker()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
