/*
 * Drives the screen shown after a claim: it fills one native ad slot and plays rewarded videos
 * from Vungle or AdColony. bindSwitchAd uses the RemoteConfig value to choose between an AppLovin
 * native ad, ads fetched from the server and filtered by the cached country, and a single ad
 * described in RemoteConfig. For video, cfgVungle and cfgAdColony start both networks with this
 * presenter as their listener. playVideoAd then picks a network that has a video loaded, according
 * to the value in Config, and the completion callbacks credit the reward through the view.
 * setRemoteConfig must be called before bindSwitchAd. setUserConfig, and in the mode that uses
 * every network also initSharedPreferences, must be called before playVideoAd.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.Geo;
import com.example.rom_pc.bitcoincrane.dao.UserForm;
import com.example.rom_pc.bitcoincrane.mvp.view.PostClaimView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.AdPojo;
import com.example.rom_pc.bitcoincrane.utils.Cache;
import com.example.rom_pc.bitcoincrane.utils.RemoteConfig;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class PostClaimPresenter extends BasePresenter<PostClaimView> implements AppLovinNativeAdLoadListener, VungleAdEventListener, VungleInitListener, AdColonyRewardListener {

    /**
     * Static, so the last AppLovin ad that loaded outlives this presenter and can be shown again
     * when a later request gets no fill.
     */
    private static AppLovinNativeAd nativeAdApplovin;
    private RemoteConfig remoteConfig;
    private Config config;
    //vungle fields
    private VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Set only by the AdColony fill listener and null until a request is filled;
     * isLoadedAdColonyVideo checks it before every show.
     */
    private AdColonyInterstitial ad;

    //get reward
    private int videoReward;

    //keys
    public static final String COUNT_VIDEOS = "count_video";
    private SharedPreferences preferences;
    /**
     * Holds the server ad request so that it is disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops Vungle from calling back into this presenter and its view after the screen is
        // destroyed.
        vunglePub.clearEventListeners();
        compositeDisposable.dispose();
    }


    ///////////////////////////////////////////////////////////////////////////
    //                            Applovin Ad
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onNativeAdsLoaded(List list) {
        // Only the first ad in the list is used, and anything that is not an AppLovinNativeAd is
        // ignored.
        final Object ad = list.get(0);
        if (ad instanceof AppLovinNativeAd) {
            // Posts the view work to the main looper because this callback may arrive off the UI
            // thread, and stores the ad there too.
            getHandlerMainLooper().post(() -> {
                nativeAdApplovin = (AppLovinNativeAd) ad;
                showNativeAd();
            });
        }
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        getHandlerMainLooper().post(() -> {
            // A no-fill result can fall back to the previously stored ad; any other error shows
            // the plain empty state. The loader is hidden in both cases.
            if (errorCode == AppLovinErrorCodes.NO_FILL) {
                notFillAd();
            } else getView().showEmpty();
            getView().hideLoader();
        });
    }

    private void showNativeAd() {
        // Skips binding if the activity is already finishing when the posted task runs.
        if (!getView().isFinishing()) {
            getView().bindViewAdApplovin(nativeAdApplovin);
            getView().hideLoader();
            getView().hideEmpty();
        }
    }

    private void notFillAd() {
        // Shows the no-fill state only if no AppLovin ad has ever loaded in this process;
        // otherwise the stored ad is shown again.
        if (nativeAdApplovin == null) getView().showNotFillEmpty();
        else showNativeAd();
    }


    ///////////////////////////////////////////////////////////////////////////
    //  Switch video
    ///////////////////////////////////////////////////////////////////////////

    public void setRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public void bindSwitchAd() {
        // TYPE_MYAD_2 binds the ad from RemoteConfig at once, TYPE_MYAD fetches ads from the
        // server first, and any other value asks the view to request AppLovin ads, which come back
        // through onNativeAdsLoaded or onNativeAdsFailedToLoad.
        final long typeAd = remoteConfig.getTypeAd();
        if (typeAd == RemoteConfig.TYPE_MYAD_2) loadMyNativeAd();
        else if (typeAd == RemoteConfig.TYPE_MYAD) loadMyNativeAdServ();
        else getView().loadApplovinNativeAds();
    }

    private void loadMyNativeAdServ() {
        // A failed request falls back to the ad from RemoteConfig, so the slot is always filled on
        // this path.
        final Disposable subscribe = RequestsManager.getInstance().getAds().subscribe(
                this::loadedAdsServ,
                throwable -> loadMyNativeAd()
        );
        compositeDisposable.add(subscribe);
    }

    private void loadedAdsServ(List<AdPojo> adPojos) {
        // The user's cached Geo decides which server ads fit; without a cached Geo, the ad from
        // RemoteConfig is used.
        final Cache<Geo> cache = new Cache<>(Geo.class, getView().getContext());
        final Geo g = cache.getCache();
        if (g != null) {
            List<AdPojo> rightAdPojoList = new ArrayList<>();
            for (AdPojo pojo : adPojos) {
                // TextUtils.equals treats two nulls as equal, so an ad with no country code
                // matches a cached Geo that has no country code either.
                if (TextUtils.equals(g.getCountryCode(), pojo.countryCode))
                    rightAdPojoList.add(pojo);
            }
            if (!rightAdPojoList.isEmpty()) {
                final Random r = new Random();
                // Picks uniformly among the matches, e.g. two matching ads out of five give
                // nextInt(2), which is index 0 or 1.
                final AdPojo adPojo = rightAdPojoList.get(r.nextInt(rightAdPojoList.size()));
                getView().bindMyAd(
                        adPojo.adLogo,
                        adPojo.adImg,
                        adPojo.adVideo,
                        adPojo.adAction,
                        adPojo.adTitle,
                        adPojo.adDescription,
                        adPojo.adLink,
                        adPojo.adRating);
                getView().hideLoader();
            } else loadMyNativeAd();
        } else loadMyNativeAd();
    }



    private void loadMyNativeAd() {
        float rating = 0.0f;
        // A missing rating is shown as 0.
        if (remoteConfig.getAdRating() != null) rating = remoteConfig.getAdRating().floatValue();
        getView().bindMyAd(
                remoteConfig.getAdLogo(),
                remoteConfig.getAdImg(),
                remoteConfig.getAdVideo(),
                remoteConfig.getAdAction(),
                remoteConfig.getAdTitle(),
                remoteConfig.getAdDescription(),
                remoteConfig.getAdLink(),
                rating
        );
        getView().hideLoader();
    }




    ///////////////////////////////////////////////////////////////////////////
    //   Rewarded video
    ///////////////////////////////////////////////////////////////////////////

    public void setVideoReward(int videoReward) {
        this.videoReward = videoReward;
    }

    /*-----------Vungle-----------*/


    /**
     * @return b == true => Vungle видео загруженно
     */
    public boolean isAdVideoPlayable() {
        // Playable only when Vungle has a video ready for this placement.
        return vunglePub != null && vunglePub.isAdPlayable("YOUR_VUNGLE_PLACEMENT_ID");
        //проверяет, воспроизводится ли указанное размещение
    }

    public boolean isVungleInit() {
        return vunglePub != null && vunglePub.isInitialized(); //проверяет состояние инициализации Vungle
    }

    private boolean isLoadedAdVungle() {
        // Vungle counts as loaded only when the SDK has finished initializing and the placement is
        // playable.
        return isVungleInit() && isAdVideoPlayable();
    }

    private long countVideo() {
        // Number of videos started in the mode that uses every network; the default 0 makes
        // AdColony go first.
        return preferences.getLong(COUNT_VIDEOS, 0);
    }

    private void incrementCountVideo() {
        final long count = countVideo();
        // Writes count + 1 with apply, which saves asynchronously; the new value is still read
        // back through the same SharedPreferences object.
        preferences.edit().putLong(COUNT_VIDEOS, count + 1).apply();
    }


    /*-----------------------*/
    public void initSharedPreferences() {
        final Context c = getView().getContext();
        // Must run before playVideoAd in the mode that uses every network, because the video
        // counter reads these preferences.
        preferences = c.getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
    }


    public void playVideoAd() {
        // Config decides the networks: 0 uses both, 1 only Vungle, 2 only AdColony. Only the
        // two-network mode counts the videos it plays.
        if (isVReword2All()) {
            if (isLoadedAdColonyVideo() && isLoadedAdVungle()) {
                // When both networks are ready they take turns by the saved count: 0 gives
                // AdColony, 1 Vungle, 2 AdColony, and so on.
                if (countVideo() % 2 == 0) playAdAdColony();
                else playAdVungle();
                incrementCountVideo();
            } else if (isLoadedAdVungle()) {
                playAdVungle();
                incrementCountVideo();
            } else if (isLoadedAdColonyVideo()) {
                playAdAdColony();
                incrementCountVideo();
            } else getView().showVideoDidNotLoad();
        } else if (isVReword2AdColony()) {
            if (isLoadedAdColonyVideo()) playAdAdColony();
            else getView().showVideoDidNotLoad();
        } else if (isVReword2Vungle()) {
            if (isLoadedAdVungle()) playAdVungle();
            else getView().showVideoDidNotLoad();
        }
    }

    private void playAdAdColony() {
        // Every caller checks isLoadedAdColonyVideo first, so ad is non-null and unexpired here.
        ad.show(); //показывает рекламу, загруженную через AdColony.requestInterstitial
    }

    private void playAdVungle() {
        final AdConfig adConfig = new AdConfig();
        // Sets the texts of the dialog Vungle shows when the user tries to close a rewarded video
        // early.
        adConfig.setIncentivizedCancelDialogTitle(getView().getContext().getString(R.string.close_video_vungle));
        adConfig.setIncentivizedCancelDialogBodyText(getView().getContext().getString(R.string.video_isnt_completed_vungle));
        adConfig.setIncentivizedCancelDialogCloseButtonText(getView().getContext().getString(R.string.close_vungle));
        adConfig.setIncentivizedCancelDialogKeepWatchingButtonText(getView().getContext().getString(R.string.keep_watching_vungle));
        vunglePub.playAd("YOUR_VUNGLE_PLACEMENT_ID", adConfig);
    }


    /**
     * Vungle -------- On Pause ------------
     */
    @Override
    public void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to Vungle, so these must be called from the
        // matching lifecycle events.
        vunglePub.onPause();
    }

    /**
     * Vungle -------- On Resume ------------
     */
    @Override
    public void onResume() {
        super.onResume();
        vunglePub.onResume(); //ВЫЗОВ MUST CALLED метод onResume()
    }


    /**
     * vungle
     */
    public void cfgVungle() {
        final String[] placementId = {"YOUR_VUNGLE_PLACEMENT_ID"};
        // Init results go to onSuccess and onFailure; clearAndSetEventListeners then makes this
        // presenter Vungle's only ad event listener.
        vunglePub.init(getView().getContext(), "YOUR_VUNGLE_APP_ID", placementId, this);// инициализация Vungle //this CLASS САДИМ НА LISTENER vungle
        vunglePub.clearAndSetEventListeners(this);
    }



    /**
     * VungleInitListener
     */
    @Override
    public void onSuccess() {
    }

    /**
     * VungleInitListener
     */
    @Override
    public void onFailure(Throwable throwable) {
        // Posted to the main looper so the view is updated on the UI thread.
        getHandlerMainLooper().post(() -> getView().showErrorVideoVungle());
    }

    /**
     * VungleAdEventListener
     */
    @Override
    public void onAdEnd(@NonNull String placementId, boolean viewViewed, boolean viewViewedClicked) {
        // The reward is credited only if the video was fully viewed; otherwise the view shows the
        // Vungle error.
        if (viewViewed) {
            getView().accrueVideoReward(videoReward);
        } else getView().showErrorVideoVungle();
    }


    @Override
    public void onUnableToPlayAd(@NonNull String placementId, String reason) {
    }

    @Override
    public void onAdStart(@NonNull String placementId) {

    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {
    }

    @Override
    public void onReward(AdColonyReward adColonyReward) {
        // Credits the amount AdColony reports on success; a failed reward shows the same error as
        // Vungle.
        if (adColonyReward.success()) getView().accrueVideoReward(adColonyReward.getRewardAmount());
        else getView().showErrorVideoVungle();
    }

    /**
     * adcolony
     */
    public void cfgAdColony() {
        //set app option
        final AdColonyAppOptions adColonyAppOptions = new AdColonyAppOptions().setUserID(Utils.getAndroidId(getView().getContext()));
        //set user params
        final AdColonyUserMetadata adColonyUserMetadata = new AdColonyUserMetadata();
        // Location comes from the cached Geo and is only attached when one is cached.
        final Cache<Geo> geoCache = new Cache<>(Geo.class, getView().getContext());
        final Geo g = geoCache.getCache();
        if (g != null) {
            final Location userLoc = new Location("network_provider");

            userLoc.setLatitude(g.getLatitude());
            userLoc.setLongitude(g.getLongitude());
            adColonyUserMetadata.setUserLocation(userLoc);
        }

        final Cache<UserForm> formCache = new Cache<>(UserForm.class, getView().getContext());
        final UserForm myForm = formCache.getCache();
        if (myForm != null) {
            // The form's gender flag maps true to "male" and false to "female"; without a cached
            // form, neither gender nor age is sent.
            String gender = "female";
            if (myForm.isGender()) gender = "male";
            adColonyUserMetadata.setUserGender(gender);

            final GregorianCalendar calendar = new GregorianCalendar();
            final int nowYear = calendar.get(Calendar.YEAR);
            // Age is the current calendar year minus the form's year, e.g. a year 30 below the
            // current one gives 30.
            adColonyUserMetadata.setUserAge(nowYear - myForm.getYear());
        }
        adColonyAppOptions.setUserMetadata(adColonyUserMetadata);
        // Configures the SDK with the user options, then requests an interstitial whose fill is
        // stored in ad, and routes rewards to onReward.
        AdColony.configure(getView().getActivity(), adColonyAppOptions, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", createRWVFilledListener());
        AdColony.setRewardListener(this);
    }

    private AdColonyInterstitialListener createRWVFilledListener() {

        return new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // Only a filled request is handled, and each fill replaces the previously stored
                // interstitial.
                ad = adColonyInterstitial;
            }
        };
    }

    public boolean isLoadedAdColonyVideo() {
        // A stored interstitial counts as loaded only while it has not expired.
        return ad != null && !ad.isExpired();
    }
    /*
     *
     * Показываем соответствующий источник рекламы
     *
     *vReward: 0 => всё  || 1 => vungle  || 2 => AdColony
     ***/

    public void setUserConfig(Config config) {
        this.config = config;
    }

    private boolean isVReword2All() {
        // Config must be set through setUserConfig before any of these checks run.
        return config.getvReword2() == 0;
    }

    private boolean isVReword2AdColony() {
        return config.getvReword2() == 2;
    }

    private boolean isVReword2Vungle() {
        return config.getvReword2() == 1;
    }


}
