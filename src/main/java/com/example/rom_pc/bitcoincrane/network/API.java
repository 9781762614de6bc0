/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable that performs
 * its request when subscribed. Relative paths resolve against HOST_API, while entries given a full
 * URL ignore it. All of them pass through the URL-rewriting client built in RequestsManager. The
 * endpoints cover app config, user records, IP geolocation, ads, currency lists, address balances
 * and transactions, and price data. RequestsManager wraps each one with threading, and some with
 * timeout and retry.
 */
package com.example.rom_pc.bitcoincrane.network;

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
import com.example.rom_pc.bitcoincrane.network.pojo.geo.IpifyPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.geo.NekudoGeoPojo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API {

    /**
     * Retrofit accepts a base URL only if it ends with a slash; relative paths such as config.json
     * and users/{userId}.json are appended after it.
     */
    String HOST_API = "https://backend.example/";

    /**
     * Relative path, so it resolves to HOST_API plus config.json; RequestsManager.getConfig
     * switches to getConfigGitHub if this request fails.
     */
    @GET("config.json")
    Observable<ConfigPojo> getConfig();

    @GET("https://data.example/data/appConfig.json")
    Observable<ConfigPojo> getConfigGitHub();

    /**
     * Returns the caller's public IP as JSON; RequestsManager passes its ip field on to
     * getIpfindGeo.
     */
    @GET("https://api.ipify.org/?format=json")
    Observable<IpifyPojo> getIp();

    @GET("https://data.example/data/helpimg.json")
    Observable<List<HelpImgPojo>> getHelpImgs();

    /**
     * Retrofit substitutes the userId placeholder with the argument, and Gson serialises the
     * VassalPojo as the request body; the reply is decoded as AddedVassalPojo.
     */
    @POST("users/{userId}/vassals.json")
    Observable<AddedVassalPojo> addVassalsInUsr(@Path("userId") String userId, @Body VassalPojo vassalPojo);

    /**
     * Same userId substitution as above, with a GET that decodes the user record into UserPojo.
     */
    @GET("users/{userId}.json")
    Observable<UserPojo> findByUsrId(@Path("userId") String userId);

    /**
     * The ip argument is appended as the ip query parameter and URL-encoded by Retrofit.
     */
    @GET("https://ipfind.co/")
    Observable<IpfindGeoPojo> getIpfindGeo(@Query("ip") String ip);

    @GET("https://ipapi.co/json/")
    Observable<IpapiGeoPojo> getIpapiGeo();

    @GET("https://geoip.nekudo.com/api/")
    Observable<NekudoGeoPojo> getNekudoGeo();

    @GET("https://api.ipdata.co/")
    Observable<IpdataGeoPojo> getIpdataGeo();

    // advertising entries
    @GET("https://data.example/data/ad.json")
    Observable<List<AdPojo>> getAds();

    @GET("https://currency.example/data/currency.json")
    Observable<CurrencyPojo> getAppCurrency();

    /**
     * The address is placed in the path, so each address is a separate URL and a separate request.
     */
    @GET("https://blockexplorer.com/api/addr/{addr}")
    Observable<BlockchainPojo> getWalletInfo(@Path("addr") String addr);

    /**
     * Shares its URL with getBlockexplorer2; the two differ only in the pojo Gson decodes into and
     * in the paging query parameters.
     */
    @GET("https://blockchain.info/rawaddr/{addr}")
    Observable<BlockchainPojo2> getWalletInfo2(@Path("addr") String addr);

    /**
     * RequestsManager.getBlockexplorer passes its offset as from and its limit as to.
     */
    @GET("https://blockexplorer.com/api/addrs/{addr}/txs")
    Observable<TransactionsPojo> getBlockexplorer(@Path("addr") String addr,
                                                  @Query("from") int from,
                                                  @Query("to") int to);

    @GET("https://blockchain.info/rawaddr/{addr}")
    Observable<TransactionsPojo2> getBlockexplorer2(@Path("addr") String addr,
                                                  @Query("offset") int offset,
                                                  @Query("limit") int limit);

    /**
     * fsyms and tsyms are comma-separated symbol lists; RequestsManager builds fsyms with a
     * trailing comma, for example BTC,ETH, from the codes BTC and ETH.
     */
    @GET("https://min-api.cryptocompare.com/data/pricemultifull")
    Observable<PriceMultiFullPojo> getPriceMultiFull(@Query("fsyms") String fsyms,
                                                     @Query("tsyms") String tsyms);

    /**
     * Gson decodes the JSON object into a map keyed by each symbol in the reply, with its price as
     * the value.
     */
    @GET("https://min-api.cryptocompare.com/data/price")
    Observable<Map<String, Double>> getPrice(@Query("fsym") String fsym,
                                             @Query("tsyms") String tsyms);

    /**
     * The Java parameter tsyms fills the single tsym query parameter; RequestsManager always sends
     * aggregate as 1.
     */
    @GET("https://min-api.cryptocompare.com/data/histoday")
    Observable<HistoDayPojo> getHistoDay(@Query("fsym") String fsym,
                                         @Query("tsym") String tsyms,
                                         @Query("limit") int limit,
                                         @Query("aggregate") int aggregate,
                                         @Query("allData") boolean allData);

    /**
     * The BTC price per day over the timespan (e.g. "6days", "1years"), for the older rate
     * screens.
     */
    @GET("https://blockchain.info/charts/market-price")
    Observable<MarketPricePojo> getMarketPrice(@Query("format") String format,
                                               @Query("timespan") String timespan);

    @GET("https://blockchain.info/ticker")
    Observable<TickerRatePojo> getTicker();
}
