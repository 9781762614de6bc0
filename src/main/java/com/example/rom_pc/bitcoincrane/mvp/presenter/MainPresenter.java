/*
 * Presenter for the main screen. It grants timed coin claims, checks them against a synced clock
 * and a daily limit, and saves the result locally and through DbManager. It also loads cached news
 * and then fresh RSS news, and drives the toolbar, scroll and like animations. It handles ad
 * rewards, referral codes and captcha gating. State such as lastTimePlay, the sync flag and the
 * animation flags lives in fields shared across callbacks. Calls must follow the lifecycle:
 * onCreate registers receivers and builds the auth listener, onStart/onStop attach and detach it,
 * and onDestroy unregisters and disposes every subscription in compositeDisposable.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.adapternews.MainNewsAdapter;
import com.example.rom_pc.bitcoincrane.dao.Click;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.Play;
import com.example.rom_pc.bitcoincrane.dao.UserForm;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dao.sqlite.ISQLManager;
import com.example.rom_pc.bitcoincrane.dao.sqlite.SQLiteHelperManager;
import com.example.rom_pc.bitcoincrane.mvp.view.MainView;
import com.example.rom_pc.bitcoincrane.parser.ParserRSS;
import com.example.rom_pc.bitcoincrane.serveces.NotifConfig;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.Cache;
import com.example.rom_pc.bitcoincrane.utils.GlobalTime;
import com.example.rom_pc.bitcoincrane.utils.ReferrerTrecking;
import com.example.rom_pc.bitcoincrane.utils.RootUtil;
import com.example.rom_pc.bitcoincrane.utils.TextRepresentation;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainPresenter extends BasePresenter<MainView> implements
        AppLovinAdDisplayListener,
        AppLovinAdRewardListener,
        ReferrerTrecking.IReferrer,
        MainNewsAdapter.Callback,
        IUnityMonetizationListener, IUnityAdsListener {

    /**
     * Preference key; while it reads true (the default), training() shows the tap-target tutorial.
     */
    public static final String TRAINING_BTC = "training_btc";
    public static final String VIDEO_AD_UNITY = "video";
    /**
     * Preference key for the number of claims made since the last captcha; see doShowCaptcha and
     * resetCounterCaptcha.
     */
    private static final String KEY_COUNT_CLAIM_CAPTCHA = "KEY_COUNT_CLAIM_CAPTCHA";

    /**
     * Time in milliseconds of the last granted claim; 0 means every interval check passes at once.
     */
    private long lastTimePlay = 0;
    private Config config;
    /**
     * Reward amount stored by userRewardVerified until adHidden hands it to the view and zeroes
     * it.
     */
    private int videoRewSum = 0;

    /**
     * True when the local news cache was empty at load; it decides whether parsed news replaces
     * the list or is offered through the "new news" cloud.
     */
    private boolean isCacheEmpty;
    /**
     * Freshly parsed news kept until bindDownloadedNews shows it; it stays null until newData
     * receives a non-empty list while the cache had items.
     */
    private List<ItemNews> listNewNews;

    /**
     * Guards collectCoinsCheckTime so only one time sync runs at a time; set on subscribe and
     * cleared after termination.
     */
    private boolean syncTimeProcess = false;
    /**
     * True while the toolbar is shown; flipping it after each animation makes each hide or show
     * animation fire only once per transition.
     */
    private boolean chengStateTb = true;
    /**
     * Same one-shot toggle as chengStateTb, but for the news cloud animations in onScrollChange.
     */
    private boolean chengStatCloudy = true;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Set by checkWrong only when the device check is positive and the config enables that check;
     * read by the popup and the isRoot getter.
     */
    private boolean rooted;
    private boolean emulator;

    /**
     * Holds the Rx subscriptions so onDestroy can cancel pending network and parser work.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * On the rewarded-video broadcast, asks the view to play a rewarded ad.
     */
    private BroadcastReceiver brShowRewVideo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getView().playRewarded();
        }
    };
    private BroadcastReceiver brCaptchaComplit = new CaptchaReceiver(this);

    /**
     * Private; instances come from create(Config). All reward ranges and intervals are read from
     * this config.
     */
    private MainPresenter(Config config) {
        this.config = config;
    }

    @Override
    public void onCreate(MainView view) {
        super.onCreate(view);

        initAuthStateListener();
        // Both receivers are registered here and unregistered in onDestroy; the two calls must
        // stay paired.
        registerReceiver(brShowRewVideo, new IntentFilter("rewarded_video_filter"));
        registerReceiver(brCaptchaComplit, new IntentFilter("CAPTCH_ACTION"));
    }

    private void initAuthStateListener() {
        mAuth = FirebaseAuth.getInstance();
        // Fires on every auth state change; a null current user sends the view to restart. The
        // listener is only attached in onStart.
        mAuthListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user == null) {
                getView().goRestart();
            }
        };
    }

    public void setLastTimePlay(long lastTimePlay) {
        this.lastTimePlay = lastTimePlay;
    }

    public static MainPresenter create(Config config) {
        return new MainPresenter(config);
    }

    /**
     * Random amount between config min and max, plus a flat bonus per vassal. For example, random
     * 14.7 and bonus 0.5 × 3 vassals gives 16.2, which collectCoins truncates to 16.
     */
    private double generateMoney(long vassals) {
        return Utils.random(config.getMin(), config.getMax()) + calcVassalsBonus(vassals);
    }

    /**
     * Emits the claim progress percentage every 3 seconds, observed on the main thread; the caller
     * owns the subscription.
     */
    public Observable<Integer> createTimeMonitoring() {
        return Observable.interval(3, TimeUnit.SECONDS)
                .map(tick -> calcProcentTime())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Percentage of the interval that has passed since the last claim. With an interval of
     * 3,600,000 ms and 900,000 ms remaining: 100 × (1 − 0.25) = 75. Once the remaining time goes
     * negative it returns 100.
     */
    public int calcProcentTime() {
        double tremainIt = lastTimePlay + config.getTimeInterval() - currentTimeMillis();
        if (tremainIt < 0) return 100;
        return (int) (100 * (1 - (tremainIt / config.getTimeInterval())));
    }

    /**
     * Same strict comparison as isAllowedTakeBitcoin(long), written from the elapsed time instead.
     */
    public boolean checkTimeInterval() {
        return (currentTimeMillis() - lastTimePlay) > config.getTimeInterval();
    }

    /**
     * Whole minutes left, truncated toward zero, so 5.9 minutes reads as 5; the result goes
     * negative once the interval has passed.
     */
    public int minutesLeft() {
        return ((int) ((config.getTimeInterval() - (currentTimeMillis() - lastTimePlay)) / 60000));
    }

    public boolean isAllowedTakeBitcoin() {
        return isAllowedTakeBitcoin(currentTimeMillis());
    }

    /**
     * True only when the interval has fully elapsed; reaching the exact boundary is not enough.
     */
    public boolean isAllowedTakeBitcoin(long currentTime) {
        return (lastTimePlay + config.getTimeInterval()) < currentTime;
    }

    public int getTimeMinutsInterval() {
        return (int) (config.getTimeInterval() / 60000);
    }

    public double getMinOut() {
        return config.getMinOut();
    }

    public double getVassalBonus() {
        return config.getVassalBonus();
    }

    public double calcVassalsBonus(long countVassal) {
        return config.getVassalBonus() * countVassal;
    }

    public double getReferralBonus() {
        return config.getReferralBonus();
    }

    public boolean isAdInterstitialOn() {
        return config.isAdInterstitialOn();
    }

    /**
     * Shows the edit-wallet dialog with the stored wallet, or with an empty string if the lookup
     * fails.
     */
    public void editBtcWallet(String userId) {
        DbManager.getInstance().getBtcWallet(userId)
                .subscribe(s -> getView().onShowEditWallet(s), throwable -> getView().onShowEditWallet(""));
    }

    public void saveWallet(String userId, String wallet) {
        DbManager.getInstance().saveWallet(userId, wallet);
    }

    public void bindOutPayment(Double sum, String userId) {
        getView().showConfirBid(sum, userId);
    }

    /**
     * Does nothing unless the alert was confirmed; otherwise it shows a loader and reports the
     * claim after a fixed 1.7 s delay.
     */
    public void postClaim(long xBtc, boolean alertOk) {
        if (alertOk) {
            getView().showLoader();
            getHandlerMainLooper().postDelayed(() -> {
                getView().onShowPostClaim(xBtc);
            }, 1700);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null && mAuth != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Shows a task dialog only when the intent carries a task that UserTask can parse.
     */
    public void checkTasks(Intent intent) {
        UserTask task = UserTask.toTasks(intent);
        if (task != null) {
            getView().showDialogTask(task);
        }
    }

    /**
     * Stores the Firebase instance token for the user only when it is non-empty.
     */
    public void saveFirebaseToken(String userId) {
        String newToken = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(newToken)) {
            DbManager.getInstance().saveFirebaseToken(userId, newToken);
        }
    }

    private Context getCtx() {
        return getView().getContext();
    }

    /**
     * The play is stored locally first, so getSumPlays already includes it. That cumulative total
     * is sent, then the single amount.
     */
    public void playBitcoin(String userId, long money) {
        ISQLManager manager = new SQLiteHelperManager(getCtx());
        Play play = new Play();
        play.setMoney(money);
        play.setDate(System.currentTimeMillis());
        manager.addPlay(play);

        DbManager.getInstance().playSumBitcoin(userId, manager.getSumPlays());
        DbManager.getInstance().playBitcoin(userId, money);
    }

    /**
     * Local balance is all recorded plays minus all recorded payouts.
     */
    public double getBalance() {
        ISQLManager manager = SQLiteHelperManager.create(getCtx());
        return manager.getSumPlays() - manager.getSumPays();
    }

    @NonNull
    public int calcOutProgress(double balance) {
        double percent = (balance / getMinOut() * 100);
        if (percent < 0) return 0;
        else if (percent > 100) return 100;
        return (int) percent;
    }

    /**
     * Completed tasks, and verification tasks older than three days, are paid out. Each is removed
     * from the backend as it is counted, and one total is shown if it is positive.
     */
    public void checkBonusForJob(String userId) {
        DbManager.getInstance().getTasks(userId)
                .subscribe(tasks -> {
                    long fullMoney = 0;
                    for (UserTask task : tasks) {
                        if (task.getStatus() == UserTask.TASK_COMPLETED || timeOutVerif(task)) {
                            fullMoney += task.getBonus();
                            DbManager.getInstance().removeTask(userId, task.getArtificialId());
                        }
                    }

                    if (fullMoney > 0) {
                        getView().showBonusForJob(fullMoney);
                    }
                }, Throwable::printStackTrace);
    }

    private boolean timeOutVerif(UserTask task) {
        // Three days is 1000 × 3600 × 24 × 3 = 259,200,000 ms, which still fits in an int.
        return task.getStatus() == UserTask.TASK_VERIFICATION && System.currentTimeMillis() - task.getDate() > 1000 * 3600 * 24 * 3;
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        final int reward = videoRewSum;
        videoRewSum = 0;
        if (reward > 0) {
            getHandlerMainLooper().postDelayed(() -> getView().videoFinished(reward), 380);
        }

        getView().preloadRewordedVideo();
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        try {
            // Amount arrives as a string such as "25.0" and is truncated to 25. A missing or
            // unparsable value leaves the previous videoRewSum unchanged.
            this.videoRewSum = (int) Double.parseDouble((String) map.get("amount"));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        // Failed validation clears any pending reward, so adHidden shows nothing.
        this.videoRewSum = 0;
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReferrerTrecking.getInstance(getCtx()).destoy();
        unregisterReceiver(brShowRewVideo);
        unregisterReceiver(brCaptchaComplit);
        compositeDisposable.dispose();
    }

    /**
     * Midpoint of the claim range, truncated; min 10 and max 25 give 17.
     */
    public int calcVideoReward() {
        return (int) ((config.getMin() + config.getMax()) / 2.d);
    }


    /**
     * Called by CaptchaReceiver after a captcha is solved, so the next config.getCaptcha() claims
     * skip the captcha.
     */
    final void resetCounterCaptcha() {
        getPreferences().edit().putInt(KEY_COUNT_CLAIM_CAPTCHA, 0).apply();
    }

    /**
     * Counts claims in preferences so the count survives restarts. With getCaptcha() = 3, the
     * first three calls return false and increment the count; every later call returns true until
     * resetCounterCaptcha.
     */
    public boolean doShowCaptcha() {
        final SharedPreferences preferences = getPreferences();
        int counter = preferences.getInt(KEY_COUNT_CLAIM_CAPTCHA, 0);
        if (counter < config.getCaptcha()) {
            preferences.edit().putInt(KEY_COUNT_CLAIM_CAPTCHA, counter + 1).apply();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts a claim from a freshly synced global time. Calls made while a sync is running are
     * ignored, and any sync error shows the no-internet dialog.
     */
    public void collectCoinsCheckTime() {
        if (!syncTimeProcess) {
            Observable<Long> observable = GlobalTime.getInstance()
                    .sync()
                    .doOnSubscribe(this::startSyncTime)
                    .doAfterTerminate(this::stopSyncTime);

            final Disposable subscribe = observable
                    .subscribe(time -> collectCoins(getView().getUserId_2(), time),
                            throwable -> {
                                getView().showDilagNotInternet();
                            });

            compositeDisposable.add(subscribe);
        }
    }

    private void startSyncTime(Disposable disposable) {
        syncTimeProcess = true;
        getView().showBtnLoader(disposable);
    }

    private void stopSyncTime() {
        syncTimeProcess = false;
        getView().hideBtnLoader();
    }

    /**
     * Chain of steps: load the last click, stop if today's limit is hit, load the vassal count,
     * check the interval again against the synced clock, then grant money. It saves both the claim
     * time and the click counter. The reminder notification is scheduled at once, before any of
     * these async results arrive.
     */
    private void collectCoins(String userId, final long currentTimeMillis) {
        compositeDisposable.add(DbManager.getInstance()
                .getLastClick(userId, lastTimePlay)
                .subscribe(click -> {
                    final boolean maxClickDay = chackMaxClicksDay(currentTimeMillis, click);
                    if (!maxClickDay) {
                        compositeDisposable.add(DbManager.getInstance()
                                .getCountVassals(userId)
                                .subscribe(countVassal -> {
                                    // Uses currentTimeMillis(), the synced clock when GlobalTime
                                    // is initialised, not the passed time. Failing here disables
                                    // the button and asks for a time sync.
                                    if (isAllowedTakeBitcoin()) {
                                        final long money = (long) generateMoney(countVassal);
                                        getView().addMoney(money);
                                        // fixCurrentTime stores the claim time in the backend and
                                        // returns it, so local and remote lastTimePlay agree.
                                        setLastTimePlay(fixCurrentTime(userId, currentTimeMillis));
                                        saveLastClick(userId, currentTimeMillis, click);
                                        getView().alyticsBitcoinMainBtnan(money);
                                    } else {
                                        getView().setEnableBtnBtc(false);
                                        getView().showDialogSyncTime();
                                    }
                                }, throwable -> getView().showDilagNotInternet()));
                    } else {
                        getView().showDlgClicksExceeded(config.getMaxDay());
                    }
                }, throwable -> getView().showDilagNotInternet()));

        notifScheduleJob(currentTimeMillis);
    }

    /**
     * The limit applies only when the stored click falls on the same calendar day, in the device's
     * default time zone. For example, maxDay 10 and countThisDay 10 on the same day returns true;
     * a click from yesterday always returns false.
     */
    private boolean chackMaxClicksDay(long currentTimeMillis, Click click) {
        Calendar cal_1 = Calendar.getInstance();
        Calendar cal_2 = Calendar.getInstance();
        cal_1.setTimeInMillis(currentTimeMillis);
        cal_2.setTimeInMillis(click.getTime());

        final boolean sameDay = cal_1.get(Calendar.YEAR) == cal_2.get(Calendar.YEAR)
                && cal_1.get(Calendar.DAY_OF_YEAR) == cal_2.get(Calendar.DAY_OF_YEAR);

        return sameDay && click.getCountThisDay() >= config.getMaxDay();
    }

    /**
     * Same-day check as chackMaxClicksDay. The day's count is incremented, or restarts at 1 on a
     * new day, and the time is updated either way before saving.
     */
    private void saveLastClick(String userId, long currentTimeMillis, Click click) {
        Calendar cal_1 = Calendar.getInstance();
        Calendar cal_2 = Calendar.getInstance();
        cal_1.setTimeInMillis(currentTimeMillis);
        cal_2.setTimeInMillis(click.getTime());

        final boolean sameDay = cal_1.get(Calendar.YEAR) == cal_2.get(Calendar.YEAR)
                && cal_1.get(Calendar.DAY_OF_YEAR) == cal_2.get(Calendar.DAY_OF_YEAR);

        if (sameDay) {
            click.setCountThisDay(click.getCountThisDay() + 1);
            click.setTime(currentTimeMillis);
        } else {
            click.setCountThisDay(1);
            click.setTime(currentTimeMillis);
        }

        DbManager.getInstance().saveLastClick(userId, click);
    }

    private void notifScheduleJob(long currentTimeMillis) {
        // Schedules the reminder from the claim time, using the config's notification interval.
        NotifConfig.newInstance(getCtx()).scheduleJob(currentTimeMillis, config.getIntervalNotif());
    }

    private long fixCurrentTime(String userId, long currentTimeMillis) {
        DbManager.getInstance().saveTime(userId, currentTimeMillis);
        return currentTimeMillis;
    }

    /**
     * Prefers the server-synced time after GlobalTime has been initialised, otherwise the device
     * clock.
     */
    private long currentTimeMillis() {
        if (GlobalTime.getInstance().isInitialize()) {
            return GlobalTime.getInstance().getRealTime();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Loads the saved claim time from the backend and passes it to the view's setup.
     */
    public void configTimeMonitor() {
        compositeDisposable.add(DbManager.getInstance()
                .getSavedTime(getView().getUserId_2())
                .subscribe(getView()::setupAfterTime, Throwable::printStackTrace));

    }

    public double getRateCrCoin() {
        return config.getRate();
    }

    /**
     * Withdrawn total is multiplied by the rate, truncated to long, and formatted for display.
     */
    public void updWithdrawnMoney(String userId) {
        compositeDisposable.add(DbManager.getInstance()
                .getWithdrawnMoney(userId)
                .subscribe(sum -> getView().onSetWithdrawnMoney(TextRepresentation.convertToStringRepresentation((long) (sum * getRateCrCoin()))),
                        Throwable::printStackTrace));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes the reminder notification whenever the screen comes back to the foreground.
        cancelNotification();
    }

    private void cancelNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getCtx());
        notificationManager.cancel(NotifConfig.NOTIFICATION_ID);
    }

    public Config getConfig() {
        return config;
    }

    private SharedPreferences getPreferences() {
        return getCtx().getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
    }

    //ReferrerTrecking
    public void referrerTrack() {
        SharedPreferences prefs = getPreferences();
        if (prefs.getBoolean(ReferrerTrecking.FIRST_RUN, true)) {
            final Disposable subscribe = DbManager.getInstance()
                    .getPartner(getView().getUserId_2())
                    .filter(savePartnet -> savePartnet.first != null && !savePartnet.first)
                    .subscribe(part -> ReferrerTrecking.getInstance(getCtx()).setListener(this), Throwable::printStackTrace);
            compositeDisposable.add(subscribe);

            prefs.edit().putBoolean(ReferrerTrecking.FIRST_RUN, false).apply();
        }
    }

    @Override
    public void onRef(String refcod) {
        final Disposable subscribe = DbManager
                .getInstance()
                .setupReferralCodeNet(getView().getUserId_2(), refcod, currentTimeMillis())
                .subscribe(result -> validateRefCodeDone(result), Throwable::printStackTrace);
        compositeDisposable.add(subscribe);

        Analytics.newInstance(getCtx()).trackInstallRefLink(refcod);
    }

    private void validateRefCodeDone(int result) {
        // A result of 0 shows the automatic referral dialog with the referral bonus; every other
        // result is ignored.
        if (result == 0) {
            getView().showDlgAutoRef(getReferralBonus());
        }
    }

    /**
     * The toolbar becomes opaque past 10 px of scroll. Hiding and showing only react to moves
     * larger than 10 px: it hides when scrolling down past the header height and shows otherwise.
     */
    public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        if (y > 10) {
            getView().toolbarActive();
        } else {
            getView().toolbarTransparent();
        }

        if (Math.abs(y - oldY) > 10) {
            if (y > getView().getHTGMeasuredHeight() && y > oldY) {
                if (chengStateTb) {
                    getView().animateHideToolbar();
                    chengStateTb = !chengStateTb;
                }
            } else {
                if (!chengStateTb) {
                    getView().animateShowToolbar();
                    chengStateTb = !chengStateTb;
                }
            }
        }

        // Quarter-height is a quarter of the last child's height. For example, a child of 4000 and
        // a view of 800 give a threshold of 1000 − 800 = 200, so y ≥ 200 shows the up button and
        // hides the news cloud. The first condition holds only when the view's measured height is
        // positive.
        if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
            final int quarterHeight = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() / 4;
            if (quarterHeight - nestedScrollView.getMeasuredHeight() < quarterHeight
                    && y >= quarterHeight - nestedScrollView.getMeasuredHeight()) {
                getView().showBtnUp();
                if (!chengStatCloudy) {
                    getView().animHideCloudNews();
                    chengStatCloudy = !chengStatCloudy;
                }

            } else {
                getView().hideBtnUp();
                if (chengStatCloudy) {
                    getView().animShowCloudNews();
                    chengStatCloudy = !chengStatCloudy;
                }
            }
        }
    }

    @Override
    public void openNews(ItemNews item) {
        if (!TextUtils.isEmpty(item.getLink())) {
            getView().showNewsBrowser(item.getLink());
            Analytics.newInstance(getCtx()).trackOpenNews(item.getLink());
        }
    }

    @Override
    public void shareNews(ItemNews item) {
        if (!TextUtils.isEmpty(item.getLink())) {
            getView().showNewsShare(item);
        }
    }

    @Override
    public void forceMenuToShowIcons(Menu menu) {
        getView().forceMenuToShowIcons(menu);
    }

    @Override
    public void changeFavorites(ItemNews item) {
        ISQLManager manager = SQLiteHelperManager.create(getCtx());
        manager.changeFavorites(item);

        if (item.isFavorites()) {
            getView().showFavAdded(item.getTitle());
        } else {
            getView().showFavDeleted(item.getTitle());
        }
    }

    @Override
    public void notifyDeleteFavNews(ItemNews item, int position) {

    }

    @Override
    public void onLike(ImageView view, ItemNews item, int position) {
        final SharedPreferences preferences = getCtx().getSharedPreferences("shpr_bitcoin_crane_like", Context.MODE_PRIVATE);
        final String key = Utils.MD5(item.getTitle());
        boolean isLike = preferences.getBoolean(key, false);
        preferences.edit().putBoolean(key, !isLike).apply();

        AnimatedVectorDrawableCompat avd;

        if (isLike) {
            avd = AnimatedVectorDrawableCompat.create(getCtx(), R.drawable.avd_anim_like_stop);
            view.setImageDrawable(avd);
        } else {
            avd = AnimatedVectorDrawableCompat.create(getCtx(), R.drawable.avd_anim_like_start);
            view.setImageDrawable(avd);
        }

        avd.start();
        Analytics.newInstance(getCtx()).trackPostLike(item.getTitle());
    }

    /**
     * Cached news is read on the io scheduler and delivered to sendNews on the main thread.
     */
    public void asyncFatchNews() {
        Disposable subscribe = Observable.fromCallable(() -> {
            return fatchNews();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendNews);
        compositeDisposable.add(subscribe);
    }

    /**
     * isCacheEmpty must be set before startParcer, because newData and parserError read it. The
     * list stays hidden while the cache is empty.
     */
    private void sendNews(List<ItemNews> itemNews) {
        getView().onSetNewNews(trim(itemNews));
        isCacheEmpty = itemNews.isEmpty();

        startParcer();

        getView().hideCloudNewNews();
        if (!isCacheEmpty) {
            getView().hideNewsLoader();
            getView().showListNewsConteiner();
        }
    }

    /**
     * Caps the list at 21 items. The sublist is copied so the result does not depend on the source
     * list.
     */
    private List<ItemNews> trim(List<ItemNews> itemNews) {
        int newLentg = 21;
        if (itemNews.size() > newLentg) {
            return new ArrayList<ItemNews>(itemNews.subList(0, newLentg));
        } else {
            return itemNews;
        }
    }

    @NonNull
    private List<ItemNews> fatchNews() {
        ISQLManager sqlManager = SQLiteHelperManager.create(getCtx());
        return sqlManager.getAllNews();
    }

    /**
     * Parses RSS in the app language. savaCache runs before observeOn, so it writes to SQLite off
     * the main thread, and the result then goes to newData or parserError.
     */
    private void startParcer() {
        getView().showNewsLoader();
        final Disposable subscribe = ParserRSS
                .create()
                .loadImgs(getCtx())
                .parseNewThread(getCtx().getString(R.string.language))
                .map(this::savaCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::newData,
                        this::parserError);
        compositeDisposable.add(subscribe);
    }

    private List<ItemNews> savaCache(List<ItemNews> list) {
        ISQLManager sqlManager = SQLiteHelperManager.create(getCtx());
        return sqlManager.addNewNews(list.toArray(new ItemNews[list.size()]));
    }

    /**
     * With an empty cache the parsed list is shown directly. Otherwise a non-empty list is held in
     * listNewNews and offered through the cloud with its count.
     */
    private void newData(List<ItemNews> itemNews) {
        if (isCacheEmpty) {
            getView().showListNewsConteiner();
            getView().onSetNewNews(itemNews);
            isCacheEmpty = itemNews.isEmpty();

        } else if (!itemNews.isEmpty()) {
            listNewNews = itemNews;
            getView().showCloudNewNews();
            getView().animShowCloudNews();
            getView().onSetCountNewNews(listNewNews.size());
        }

        getView().hideNewsLoader();
        getView().hideNewsEmpty();
    }

    /**
     * The empty-news state is shown only if the cache had nothing to show either.
     */
    private void parserError(Throwable t) {
        getView().hideNewsLoader();

        if (isCacheEmpty) {
            getView().showNewsEmpty();
            getView().hideListNewsConteiner();
        }
    }

    /**
     * Shows the list held by newData; the argument is unused.
     */
    public void bindDownloadedNews(Object object) {
        getView().onSetNewNews(listNewNews);
        getView().scrollToTopNews();
        getView().hideCloudNewNews();
    }

    /**
     * True when no UserForm is cached, meaning the user info still has to be filled in.
     */
    public boolean checkUserInfo() {
        Cache cache = new Cache(UserForm.class, getCtx());
        if (cache.getCache() == null) {
            return true;
        }
        return false;
    }

    /**
     * A device is flagged only if it is detected and the config enables that check. Analytics
     * always receive the raw detection results.
     */
    public void checkWrong() {
        final boolean emulator = Utils.isEmulator();
        final boolean root = RootUtil.isDeviceRooted();

        this.emulator = emulator && config.isEmulator();
        this.rooted = root && config.isRooted();

        if (this.emulator || this.rooted) {
            getView().onShowWrong();
        } else {
            getView().onHideWrong();
        }

        Analytics.newInstance(getCtx()).trackEmulator(emulator);
        Analytics.newInstance(getCtx()).trackRoot(root);
    }

    public void showPopupWindow(View view) {
        getView().onShowPopupWindow(emulator, rooted);
    }

    public boolean isRoot() {
        return rooted;
    }

    public boolean isEmulator() {
        return emulator;
    }

    /**
     * The tutorial shows until onTargetClick stores false under TRAINING_BTC.
     */
    public void training() {
        final SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences.getBoolean(TRAINING_BTC, true)) {
            getView().initTapTarget();
        }
    }

    public void onTargetClick() {
        getPreferences().edit().putBoolean(TRAINING_BTC, false).apply();
    }

//////Ads networks

    public void initAd() {
        // The context must be an Activity, because it is cast for Unity initialisation; this
        // presenter is registered as the listener.
        UnityMonetization.initialize((Activity) getCtx(), "YOUR_UNITY_GAME_ID", this, false);
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {//Nothing
    }

    @Override
    public void onPlacementContentReady(String s, PlacementContent placementContent) {//Nothing
    }

    @Override
    public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {//Nothing
    }

    @Override
    public void onUnityAdsReady(String s) {//Nothing
    }

    @Override
    public void onUnityAdsStart(String s) {//Nothing
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {//Nothing
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {//Nothing
    }
}
