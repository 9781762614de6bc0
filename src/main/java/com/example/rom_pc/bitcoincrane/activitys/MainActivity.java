/*
 * Drives the main earning screen: it builds the views, wires clicks to navigation, dialogs and
 * coin collection, and implements MainView so a MainPresenter can push state back. onCreate builds
 * the presenter from the Config extra that instantiate puts into the intent. It then hands timing,
 * balance, news loading, task checks and ad setup to the presenter. The presenter answers through
 * view methods such as setupAfterTime, addMoney and the news show/hide calls. Results from the
 * post-claim and bid confirmation screens come back through onActivityResult, matched by request
 * code, and lifecycle calls are forwarded to the presenter.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.adapternews.MainNewsAdapter;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dao.Vassal;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogAutoRef;
import com.example.rom_pc.bitcoincrane.dialogs.DialogCaptcha;
import com.example.rom_pc.bitcoincrane.dialogs.DialogClicksExceeded;
import com.example.rom_pc.bitcoincrane.dialogs.DialogInfoReferrals;
import com.example.rom_pc.bitcoincrane.dialogs.DialogInputReferral;
import com.example.rom_pc.bitcoincrane.dialogs.DialogNotInternet;
import com.example.rom_pc.bitcoincrane.dialogs.DialogNotPayment;
import com.example.rom_pc.bitcoincrane.dialogs.DialogNewTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogNotifications;
import com.example.rom_pc.bitcoincrane.dialogs.DialogQuestReward;
import com.example.rom_pc.bitcoincrane.dialogs.DialogReferralCode;
import com.example.rom_pc.bitcoincrane.dialogs.DialogRewardedVideo;
import com.example.rom_pc.bitcoincrane.dialogs.DialogSaveWallet;
import com.example.rom_pc.bitcoincrane.dialogs.DialogSyncTime;
import com.example.rom_pc.bitcoincrane.dialogs.DialogUserForm;
import com.example.rom_pc.bitcoincrane.mvp.presenter.MainPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.MainView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.example.rom_pc.bitcoincrane.widgets.ArcProgress;
import com.example.rom_pc.bitcoincrane.widgets.FloatingActionCoinButton;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.view.RxView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Besides MainView, it acts as callback for the quest reward, auto-referral and user form dialogs,
 * and as the Unity show-ad listener, so a finished video leads on to the paid assignments screen.
 */
public class MainActivity extends BaseNavigationBarActivity implements MainView,
        DialogQuestReward.Callback, DialogAutoRef.Callback, DialogUserForm.Callback, IShowAdListener {

    private Button btnNewsBlockchain;
    private TextView tvBounusIndicator;
    private TextView tvBalance;
    private TextView tvWithdrawnMoney;
    private FloatingActionCoinButton fabCoinAction;
    private ArcProgress arcProgressOut;
    private ArcProgress arcProgressTime;
    private ProgressBar progressBarBtn;
    /**
     * Created in initAd and preloaded at once; playRewarded shows it, and onActivityResult checks
     * isAdReadyToDisplay before offering a rewarded video.
     */
    private AppLovinIncentivizedInterstitial rewardedVideo;
    private View vLoader;
    private FrameLayout vBlokLoad;
    /**
     * Device Android id from Utils, used as the user key for every DbManager and presenter call in
     * this class and passed on to started screens.
     */
    private String userId;
    /**
     * Interstitial shown right after the post-claim screen is started in onShowPostClaim.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private MainPresenter presenter;
    private Analytics analytics;
    private View ivShadowTollbar;

    private View btnQuest;
    private View btnWarning;

    private View btnNews;
    private View btnChart;
    private View btnTelegram;

    private View btnPrivacyPolicy;
    private View rlItem1GetSatoshi;
    private View rlItem2EnterRefCode;
    private View rlItem3Share;
    private View rlItem4WalletBtc;
    private View rlItem7BtcInfo;

    /**
     * Intent extra key under which instantiate stores the Config that onCreate reads back.
     */
    public static final String CONGIG_APP_EXTRA = "kCongig_app_extra";
    /**
     * Key for the UserTask extra; the whole intent is handed to presenter.checkTasks in onCreate.
     */
    public static final String USER_TASK_EXTRA = "kUser_task_extra";
    private NestedScrollView nestedScroll;
    private RecyclerView rvMainNews;
    private View viewEmptyNews;
    private View progressNewsMain;
    private View listConteiner;
    private View toolbarConteiner;
    private View headTopGreen;
    private View btnUp;
    private View btnUpConteiner;
    private View vCloudNewNews;
    private TextView tvCloudCountNews;
    private View vNewsHeade;

    /**
     * List adapter for the embedded news feed; its item callbacks go to the presenter, and
     * onSetNewNews replaces its items.
     */
    private MainNewsAdapter mainNewsAdapter;
    /**
     * Request codes that let onActivityResult tell a post-claim result from a payment confirmation
     * result.
     */
    public static final int REQUEST_CODE_POST_CLAIM = 123;
    public static final int REQUEST_CODE_PAYMENT = 188;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupNavigationBar();

        // Config must be present, because it is dereferenced again below for getMinOut and
        // getRate.
        Config config = (Config) getIntent().getSerializableExtra(CONGIG_APP_EXTRA);
        userId = Utils.getAndroidId(this);
        // The presenter is created and attached before any listener is set, because the
        // presenter::... method references below are bound to this instance when they are
        // evaluated.
        presenter = MainPresenter.create(config);
        presenter.onCreate(this);
        presenter.configTimeMonitor();
        progressBarBtn = findViewById(R.id.progress_bar_btn);
        rlItem1GetSatoshi = findViewById(R.id.rl_item_1);
        rlItem2EnterRefCode = findViewById(R.id.rl_item_2);
        rlItem3Share = findViewById(R.id.rl_item_3);
        rlItem4WalletBtc = findViewById(R.id.rl_item_4);
        btnNews = findViewById(R.id.btn_news);
        btnChart = findViewById(R.id.btn_chart);
        btnTelegram = findViewById(R.id.btn_telegram);
        btnNewsBlockchain = findViewById(R.id.btn_news_blockchain);
        tvBounusIndicator = findViewById(R.id.tv_bonus_indicator);
        tvBalance = findViewById(R.id.tv_balance);
        arcProgressTime = findViewById(R.id.arc_progress);
        TextView tvMinSumOut = findViewById(R.id.tv_min_sum_out);
        tvWithdrawnMoney = findViewById(R.id.tv_withdrawn_money);
        arcProgressOut = findViewById(R.id.arg_progress_out);
        TextView textViewItem1 = findViewById(R.id.textViewItem1);
        vLoader = findViewById(R.id.vLoader);
        btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        rlItem7BtcInfo = findViewById(R.id.rl_item_7);
        ivShadowTollbar = findViewById(R.id.ivShadowTollbar);


        nestedScroll = findViewById(R.id.nestedScroll);
        rvMainNews = findViewById(R.id.rvMainNews);
        viewEmptyNews = findViewById(R.id.view_empty_news);
        progressNewsMain = findViewById(R.id.progress_news_main);
        listConteiner = findViewById(R.id.listConteiner);
        headTopGreen = findViewById(R.id.relativeLayout2);
        toolbarConteiner = findViewById(R.id.toolbarConteiner);
        btnUpConteiner = findViewById(R.id.btn_up_conteiner);
        btnUp = findViewById(R.id.btn_up);
        vCloudNewNews = findViewById(R.id.view_cloud_new_news);
        tvCloudCountNews = findViewById(R.id.tv_cloud_count_news);
        vNewsHeade = findViewById(R.id.news_heade);
        btnWarning = findViewById(R.id.btn_warning);
        vBlokLoad = findViewById(R.id.vBlokLoad);
        fabCoinAction = findViewById(R.id.fabCoinAction);
        btnQuest = findViewById(R.id.btnQuest);
        // Clicking the warning icon goes to the presenter, which decides what to show, for example
        // through onShowPopupWindow.
        btnWarning.setOnClickListener(presenter::showPopupWindow);

        // The outer NestedScrollView owns scrolling, and its offsets drive the presenter's
        // toolbar, up-button and cloud logic. Nested scrolling is turned off on the RecyclerView
        // so that the list lays out fully inside it.
        nestedScroll.setOnScrollChangeListener(presenter::onScrollChange);
        rvMainNews.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMainNews.setNestedScrollingEnabled(false);

        mainNewsAdapter = new MainNewsAdapter();
        mainNewsAdapter.setCallback(presenter);
        rvMainNews.setAdapter(mainNewsAdapter);
        // Loading runs asynchronously; results come back through onSetNewNews and the news loader,
        // empty and container show/hide methods.
        presenter.asyncFatchNews();

        // The same interval string fills both labels, so an interval of 5 shows as "5" in the arc
        // caption and in the first list item text.
        String intervalString = String.valueOf(presenter.getTimeMinutsInterval());
        arcProgressTime.setBottomText(getString(R.string.s_minut, intervalString));
        textViewItem1.setText(getString(R.string.text_line_1, intervalString));

        // throttleFirst passes only the first click in each one-second window, so a fast double
        // tap cannot open a screen twice or collect twice. The returned Disposables are not kept,
        // which is what the CheckResult suppression on onCreate covers.
        RxView.clicks(btnNewsBlockchain)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onShowNewsBlockchain);

        RxView.clicks(rlItem4WalletBtc)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::showPayment);

        RxView.clicks(rlItem3Share)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(event -> shareAppInfo());

        RxView.clicks(rlItem2EnterRefCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::showEnterCode);


        // Goes through satoshiGet, which forwards to the coin button instead of collecting
        // directly.
        RxView.clicks(rlItem1GetSatoshi)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::satoshiGet);

        RxView.clicks(btnPrivacyPolicy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onClickPrivacyPolicy);

        RxView.clicks(rlItem7BtcInfo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onClickBtcInfo);

        RxView.clicks(fabCoinAction)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onClickBtnBitcoin);

        // Plain listeners without throttling, unlike the RxView bindings above.
        btnNews.setOnClickListener(this::onShowNewsBlockchain);
        btnChart.setOnClickListener(this::showCryptoAccountant);
        btnTelegram.setOnClickListener(this::showCryptocurrencyInfo);

        vCloudNewNews.setOnClickListener(presenter::bindDownloadedNews);
        btnUp.setOnClickListener(this::onFeedBtnUp);

        // The quest button tries to play a Unity ad before opening paid assignments; see
        // showUnityAd.
        btnQuest.setOnClickListener(view -> showUnityAd());

        // The coin starts disabled; setupAfterTime and the time monitor stream turn it on once the
        // interval has passed.
        fabCoinAction.setEnabledCoin(false);

        // The "#" pattern prints no fraction digits and rounds half-even, so 5000.0 shows "5000"
        // and 2.5 shows "2".
        tvMinSumOut.setText(new DecimalFormat("#").format(config.getMinOut()));
        presenter.updWithdrawnMoney(userId);
        updBalance();
        updOutProgres();
        presenter.checkTasks(getIntent());
        presenter.saveFirebaseToken(userId);
        presenter.checkBonusForJob(userId);

        analytics = Analytics.newInstance(this);
        initAd();

        onSetRateCraneCoin(config.getRate());
        presenter.referrerTrack();
        presenter.checkWrong();


        presenter.initAd();
        // Removes the full-screen blocking overlay with a transition once setup has been started.
        onSplashHide();
        presenter.training();

    }

    /**
     * The view argument is ignored, so callers pass null. Opens paid assignments with the
     * fade-in/fade-out activity animation.
     */
    private void onBtnClickQuest(View view) {
        ActivityOptions options = ActivityOptions
                .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        startActivity(PaidAssignmentsActivity.instantiate(this, userId), options.toBundle());
    }

    private void showCryptocurrencyInfo(View view){
        startActivity(CryptocurrencyListActivity.instantiate(this));
    }

    @Override
    public void onShowPopupWindow(boolean isEmulator, boolean isRoot) {
        try {
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.wrong_popup, null);
            final TextView textRoot = customView.findViewById(R.id.text_root);
            final TextView textDeleteRoot = customView.findViewById(R.id.text_delete_root);
            final TextView textEmulator = customView.findViewById(R.id.text_emulator);
            final TextView txOk = customView.findViewById(R.id.tx_ok);

            textEmulator.setVisibility(isEmulator? View.VISIBLE:View.GONE);
            textRoot.setVisibility(isRoot? View.VISIBLE:View.GONE);
            textDeleteRoot.setVisibility(isRoot? View.VISIBLE:View.GONE);

            // The focusable flag (true) lets a touch outside or Back dismiss the popup, in
            // addition to the OK text.
            final PopupWindow popupWindow = new PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);

            txOk.setOnClickListener(v -> popupWindow.dismiss());

            // Anchored directly below the warning button.
            popupWindow.showAsDropDown(btnWarning);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onClickBtcInfo(Object o) {
        startActivity(BitcoinInfoActivity.instantiate(this));
    }

    private void onClickPrivacyPolicy(Object o) {
        Utils.showChromeTab(this, "http://appsite.example/privacy");
    }

    /**
     * Checks the view's isEnabled state, not isCoinEnabled. performClick feeds the fabCoinAction
     * RxView stream, so the request passes the same throttle and checks as a direct tap. Otherwise
     * the toast shows the full interval, not the minutes left.
     */
    private void satoshiGet(Object o) {
        if (fabCoinAction.isEnabled()) {
            fabCoinAction.performClick();
        } else {
            showToast(getString(R.string.need_wait_minutes, String.valueOf(presenter.getTimeMinutsInterval())));
        }
    }


    @Override
    public void showUnityAd(){
        // In every branch where the ad is not shown, paid assignments open at once. When the
        // "video" placement holds SHOW_AD content, the ad plays with this activity as listener and
        // onAdFinished opens the screen afterwards.
        if (UnityMonetization.isReady("video")) {
            final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(this, this);
            } else {
                onBtnClickQuest(null);
            }
        } else {
            onBtnClickQuest(null);
        }
    }

    @Override
    public void onAdFinished(String s, UnityAds.FinishState finishState) {
        onBtnClickQuest(null);
    }

    @Override
    public void onSplashHide() {
        TransitionManager.beginDelayedTransition(vBlokLoad);
        vBlokLoad.setVisibility(View.GONE);
    }

    @Override
    public void setupAfterTime(long timeStart) {
        presenter.setLastTimePlay(timeStart);
        int progress = presenter.calcProcentTime();
        arcProgressTime.setProgress(toOnePercent(progress));
        fabCoinAction.setEnabledCoin(presenter.isAllowedTakeBitcoin());

        presenter.createTimeMonitoring()
                .subscribe(this::activateBtnBitcoin);
    }

    @Override
    public void onSetWithdrawnMoney(String withdrawnMoneyInt) {
        tvWithdrawnMoney.setText(withdrawnMoneyInt);
    }

    /**
     * Called for each tick of the time monitor: it redraws the arc and re-checks the interval to
     * enable or disable the coin.
     */
    private void activateBtnBitcoin(@NonNull Integer timeProgress) {
        arcProgressTime.setProgress(toOnePercent(timeProgress));
        boolean enabledCoin = presenter.checkTimeInterval();
        fabCoinAction.setEnabledCoin(enabledCoin);
    }

    /**
     * The coin animation runs on every tap. When the coin is enabled, the checks run in a fixed
     * order: captcha, interval re-check (the enabled state is only updated per tick), then the
     * user form. Only a tap that passes all three collects. The form resumes collection through
     * onPDialogUserForm.
     */
    private void onClickBtnBitcoin(Object o) {
        Drawable coinDrawable = fabCoinAction.getDrawable();
        if (coinDrawable instanceof Animatable) {
            ((Animatable) coinDrawable).start();
        }
        if (fabCoinAction.isCoinEnabled()) {
            if (presenter.doShowCaptcha()) {
                DialogCaptcha.newInstance().show(getSupportFragmentManager(), "DialogCaptcha");
                return;
            }

            if (!presenter.checkTimeInterval()) {
                showToast(getString(R.string.need_wait_minutes, String.valueOf(presenter.minutesLeft())));
                return;
            }

            if (presenter.checkUserInfo()) {
                DialogUserForm.newInstance().show(getSupportFragmentManager(), "DialogUserForm");
                return;
            }

            presenter.collectCoinsCheckTime();

        } else {
            // Three minutes left gives the plural string for 3, and zero gives the generic
            // message. The toast is delayed by 500 ms.
            int timeLeft = presenter.minutesLeft();
            String text = timeLeft > 0 ? getResources().getQuantityString(R.plurals.minuts_plurals, timeLeft, timeLeft)
                    : getString(R.string.minute_to_get_coins);
            fabCoinAction.postDelayed(() -> showToast(text), 500);
        }
    }

    @Override
    public void showDilagNotInternet() {
        // runOnUiThread lets this be called from a background thread, such as the DbManager error
        // handlers; on the main thread it runs at once.
        runOnUiThread(() -> {
            DialogNotInternet.newInstance().show(getSupportFragmentManager(), "DialogNotInternet");
        });
    }

    @Override
    public void onShowPostClaim(long reward) {
        hideLoader();
        Intent intent = PostClaimActivity.instantiate(this, presenter.getTimeMinutsInterval(), reward,
                presenter.calcVideoReward(), presenter.getConfig());
        startActivityForResult(intent, REQUEST_CODE_POST_CLAIM);
        startAppAd.showAd();
    }

    @Override
    public void addMoney(long reward, boolean showPostClaim) {
        presenter.playBitcoin(userId, reward);


        TransitionManager.beginDelayedTransition((ViewGroup) tvBounusIndicator.getParent());
        tvBounusIndicator.setText(String.format("+%s", reward));
        tvBounusIndicator.setVisibility(View.VISIBLE);
        tvBounusIndicator.postDelayed(() -> {
            updBalance();
            TransitionManager.beginDelayedTransition((ViewGroup) tvBounusIndicator.getParent());
            tvBounusIndicator.setVisibility(View.GONE);
            presenter.postClaim(reward, showPostClaim);
        }, 3200);
        fabCoinAction.postDelayed(()-> fabCoinAction.setEnabledCoin(false), 350);
        updOutProgres();
    }

    @Override
    public void addMoney(long sum) {
        addMoney(sum, true);
    }

    private void updOutProgres() {
        // Percent of the balance toward the minimum withdrawal; zero is drawn as 1.
        int process = presenter.calcOutProgress(presenter.getBalance());
        arcProgressOut.setProgress(toOnePercent(process));
    }

    private void updBalance() {
        // Uses the default locale's integer format, so 12345 prints with grouping such as "12,345"
        // and any fraction is rounded half-even.
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        tvBalance.setText(numberFormat.format(presenter.getBalance()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_owerflow, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids return false without calling super.
        switch (item.getItemId()) {
            // Braces scope this options variable to its case, so the later declaration under
            // item_account_balance does not clash with it.
            case R.id.item_about: {
                ActivityOptions options = ActivityOptions
                        .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
                startActivity(AboutActivity.instantiate(this, userId), options.toBundle());
                return true;
            }
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_channel:
                Utils.showChromeTab(this, "https://t.me/examplechannel");
                return true;
            case R.id.item_trending:
                DialogReferralCode.newInstance(userId).show(getSupportFragmentManager(), "dialogReferral");
                return true;
            case R.id.item_people:
                // Counts referrals asynchronously; the count opens the info dialog, and an error
                // opens the no-internet dialog.
                DbManager.getInstance()
                        .getCountVassals(userId)
                        .subscribe(this::onDialogInfoReferrals, e -> showDilagNotInternet());
                return true;
            case R.id.item_btc_wallet:
                presenter.editBtcWallet(userId);
                return true;
            case R.id.item_add_referral_code:
                showEnterCode(null);
                return true;
            case R.id.item_monetization:
                showPayment(null);
                return true;
            case R.id.item_exchange_rate:
                showExchangeRate(null);
                return true;
            case R.id.item_crypto_accountant:
                showCryptoAccountant(null);
                return true;
            case R.id.item_notification:
                DialogNotifications.newInstance().show(getSupportFragmentManager(), "dialogNotifications");
                return true;
            case R.id.item_account_balance:
                ActivityOptions options = ActivityOptions
                        .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
                startActivity(ListPayActivity.instantiate(this, userId, presenter.getRateCrCoin(),  presenter.isRoot(), presenter.isEmulator()), options.toBundle());
                return true;
            default:
                return false;
        }
    }

    private void showExchangeRate(Object o) {
        ActivityOptions options = ActivityOptions
                .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        startActivity(CryptocurrencyListActivity.instantiate(this), options.toBundle());
    }

    /**
     * Loads the user's partner record asynchronously and opens the referral input dialog with it;
     * an error shows the no-internet dialog.
     */
    private void showEnterCode(Object o) {
        DbManager.getInstance()
                .getPartner(userId)
                .subscribe(this::onDialogInputReferralCodeShow, e -> showDilagNotInternet());
    }

    private void showPayment(Object o) {
        // The same 1-percent floor as the arc applies, so an empty balance still gives 1 and takes
        // the dialog branch below.
        int percent = presenter.calcOutProgress(presenter.getBalance());
        onDialogNotPayment(toOnePercent(percent));
    }

    private void showCryptoAccountant(Object o){
        ActivityOptions options = ActivityOptions
                .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        startActivity(CryptoAccountantActivity.instantiate(this), options.toBundle());
    }

    @NonNull
    private void onDialogNotPayment(Integer percent) {
        double balance = presenter.getBalance();
        if (percent < 100) {
            DialogNotPayment.newInstance(
                    presenter.getMinOut(), balance, percent, presenter.getRateCrCoin(), userId,  presenter.isRoot(), presenter.isEmulator())
                    .show(getSupportFragmentManager(), "dialogNotPayment");
        } else {
            presenter.bindOutPayment(balance, userId);
        }
    }

    private void onDialogInputReferralCodeShow(Pair<Boolean, Vassal> queryVassal) {
        // The Pair's first value says whether a partner exists; second is read for its code only
        // then, and an empty code is passed otherwise.
        DialogInputReferral dialogInputReferral = DialogInputReferral.newInstance(
                queryVassal.first, userId, queryVassal.first? queryVassal.second.getCode() : "", presenter.getReferralBonus());
        dialogInputReferral.show(getSupportFragmentManager(), "dialogInputReferralCode");
        dialogInputReferral.asObservableDone()
                .subscribe(aDouble -> {
                    // Each completion adds the referral bonus, truncated to int (100.9 becomes
                    // 100), with the post-claim screen.
                    addMoney((int) presenter.getReferralBonus());
                });
    }

    /**
     * Shows the referral count, the bonus the presenter computes for that count, and the
     * per-referral bonus.
     */
    private void onDialogInfoReferrals(Long countVassals) {
        DialogInfoReferrals.newInstance(countVassals, presenter.calcVassalsBonus(countVassals), presenter.getVassalBonus())
                .show(getSupportFragmentManager(), "dialogInfoReferrals");
    }

    /**
     * Refreshes balance and arc at once, then shows the confirmation snackbar 800 ms later on the
     * main looper.
     */
    private void donePayment(boolean done) {
        updBalance();
        updOutProgres();
        new Handler(getMainLooper()).postDelayed(() -> {
            Snackbar
                    .make(findViewById(android.R.id.content), R.string.done_out_snack_msg, Snackbar.LENGTH_LONG)
                    .show();
        }, 800);
    }

    @Override
    public void showBonusForJob(long sum){
        DialogQuestReward.newInstance(sum).show(getSupportFragmentManager(), "dialogQuestReward");
    }

    /**
     * Builds the only intent this class reads its Config from; the UserTask travels along for
     * presenter.checkTasks.
     */
    public static Intent instantiate(Context context, Config config, UserTask userTask) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(CONGIG_APP_EXTRA, config);
        intent.putExtra(USER_TASK_EXTRA, userTask);
        return intent;
    }

    @Override
    public void onSaveBtcWallet(@NonNull String wallet) {
        presenter.saveWallet(userId, wallet);
    }

    @Override
    public void onShowEditWallet(@NonNull String oldWallet) {
        DialogSaveWallet.newInstance(oldWallet).show(getSupportFragmentManager(), "DialogSaveWallet");
    }

    @Override
    public void showLoader() {
        vLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        vLoader.setVisibility(View.GONE);
    }

    @Override
    public void goRestart() {
        // Opens the splash screen; this activity is not finished here.
        startActivity(SplashActivity.instantiate(this));
    }

    @Override
    public void videoFinished(int reward) {
        addMoney(reward, false);
    }

    @Override
    public void onAdStarted(String s) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    private void onShowNewsBlockchain(Object o) {
        ActivityOptions options = ActivityOptions
                .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        startActivity(NewsActivity.instantiate(this), options.toBundle());
    }

    private void initAd() {
        rewardedVideo = AppLovinIncentivizedInterstitial.create(getApplicationContext());
        preloadRewordedVideo();
    }


    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }


    @Override
    public String getUserId_2() {
        return userId;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setEnableBtnBtc(boolean enableBtnBtc) {
        fabCoinAction.setEnabledCoin(enableBtnBtc);
    }

    @Override
    public void showDialogSyncTime() {
        DialogSyncTime.newInstance().show(getSupportFragmentManager(), "DialogSyncTime");
    }

    @Override
    public void showBtnLoader(Disposable disposable) {
        // Posted to the main thread so the presenter may call it from any thread; the Disposable
        // argument is not used here.
        runOnUiThread(()-> progressBarBtn.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideBtnLoader() {
        runOnUiThread(()-> progressBarBtn.setVisibility(View.GONE));
    }

    @Override
    public void showDlgAutoRef(double newSum) {
        DialogAutoRef.newInstance(newSum).show(getSupportFragmentManager(), "dialogAutoRef");
    }

    @Override
    public void toolbarTransparent() {
        getToolbar().setBackgroundResource(android.R.color.transparent);
        ivShadowTollbar.setVisibility(View.GONE);
    }

    @Override
    public void toolbarActive() {
        getToolbar().setBackgroundResource(R.color.colorPrimary);
        ivShadowTollbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSetNewNews(List<ItemNews> itemNews) {
        mainNewsAdapter.setItemNewses(itemNews);
    }

    @Override
    public void positiveDlgQr(long reward) {
        addMoney(reward);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Returning false reports that Up navigation was not handled here.
        return false;
    }

    @Override
    public void preloadRewordedVideo() {
        rewardedVideo.preload(null);
    }

    @Override
    public void playRewarded() {
        // The presenter serves as both the reward listener and the display listener; no video
        // playback listener is given.
        rewardedVideo.show(this, presenter, null, presenter);
    }

    @Override
    public void alyticsBitcoinMainBtnan(long reward) {
        analytics.requestBitcoinMainBtn(reward);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode){
            case REQUEST_CODE_POST_CLAIM:
                if(resultCode == Activity.RESULT_OK){
                    if (presenter.isAdInterstitialOn() && rewardedVideo.isAdReadyToDisplay()) {
                        DialogRewardedVideo.newInstance().show(getSupportFragmentManager(), "DialogRewardedVideo");
                    }
                    if (data != null) {
                        int reward = data.getIntExtra(PostClaimActivity.RESULT_VIDEO_REWARD_EXTRA, -1);
                        if (reward != -1) {
                            addMoneyInInBackground(reward);
                        }
                    }
                }
                break;
            case REQUEST_CODE_PAYMENT:
                if(resultCode == Activity.RESULT_OK){
                    // A confirmed bid refreshes the balance and shows the payout snackbar.
                    donePayment(true);
                }
                break;
        }
    }

    @Override
    public void onOkDlgAutoRef(double newSum) {
        addMoney((int) newSum, false);
    }

    @Override
    public void onSetCountNewNews(int countNews) {
        tvCloudCountNews.setText(String.valueOf(countNews));
    }

    /**
     * Stores the reward and refreshes balance and arc immediately, without the "+N" indicator, the
     * coin disable or postClaim.
     */
    private void addMoneyInInBackground(int reward) {
        presenter.playBitcoin(userId, reward);
        updBalance();
        updOutProgres();
    }

    @Override
    public void hideNewsLoader() {
        progressNewsMain.setVisibility(View.GONE);
    }

    @Override
    public void hideNewsEmpty() {
        viewEmptyNews.setVisibility(View.GONE);
    }

    @Override
    public void showNewsEmpty() {
        viewEmptyNews.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewsLoader() {
        progressNewsMain.setVisibility(View.VISIBLE);
    }

    @Override
    public void showListNewsConteiner() {
        listConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListNewsConteiner() {
        listConteiner.setVisibility(View.GONE);
    }

    @Override
    public int getHTGMeasuredHeight() {
        return headTopGreen.getMeasuredHeight() + toolbarConteiner.getMeasuredHeight();
    }

    @Override
    public void animateHideToolbar() {

        // Slides the toolbar up by exactly its own height, so it ends just off screen;
        // animateShowToolbar returns it to 0.
        toolbarConteiner.animate()
                .translationY(-toolbarConteiner.getMeasuredHeight())
                .setInterpolator(new AccelerateInterpolator(1.7f))
                .setDuration(300)
                .start();
    }

    @Override
    public void animateShowToolbar() {
        toolbarConteiner.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(1.7f))
                .setDuration(300)
                .start();
    }

    @Override
    public void showBtnUp() {
        // The up button appears only while the news list container is visible.
        if (listConteiner.getVisibility() == View.VISIBLE) {
            btnUpConteiner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBtnUp() {
        btnUpConteiner.setVisibility(View.GONE);
    }

    public void onFeedBtnUp(View view) {
        // Jumps to the top without animation.
        nestedScroll.scrollTo(0, 0);

    }

    @Override
    public void animShowCloudNews() {
        // Moves the new-news cloud to the offset from translation_main_y_cloud over 400 ms;
        // animHideCloudNews moves it back to 0.
        vCloudNewNews.animate()
                .translationY(getResources().getDimension(R.dimen.translation_main_y_cloud))
                .setInterpolator(new DecelerateInterpolator(1.7f))
                .setDuration(400);
    }

    @Override
    public void animHideCloudNews() {
        vCloudNewNews.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(1.7f))
                .setDuration(400);
    }

    @Override
    public void showCloudNewNews() {
        vCloudNewNews.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloudNewNews() {
        vCloudNewNews.setVisibility(View.GONE);
    }

    @Override
    public void scrollToTopNews() {
        // Scroll content 3000, list 1800, toolbar 150 and header 100 give y = 950: the news header
        // lands just below the toolbar.
        int y = nestedScroll.getChildAt(0).getMeasuredHeight() - listConteiner.getMeasuredHeight() - toolbarConteiner.getMeasuredHeight()- vNewsHeade.getMeasuredHeight();
        nestedScroll.scrollTo(0, y);
    }

    @Override
    public void showNewsShare(ItemNews itemNews) {
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, itemNews.getTitle());
        // Shares the description with HTML stripped, then a blank line, then the article link,
        // through a chooser.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                Utils.stripHtml(itemNews.getDescription()) + "\n\n" + itemNews.getLink());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_title_share)));
    }

    @Override
    public void showNewsBrowser(String url) {
        Utils.showChromeTab(this, url, true);
    }

    @Override
    public void showFavAdded(String newsTitle) {
        Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.added_to_favorites) + " " + newsTitle, Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showFavDeleted(String newsTitle) {
        Snackbar
                .make(findViewById(android.R.id.content), getString(R.string.removed_from_favorites) + " " + newsTitle, Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSetRateCraneCoin(double rate) {
    }

    @Override
    public void onShowWrong() {
        btnWarning.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideWrong() {
        btnWarning.setVisibility(View.GONE);
    }

    @Override
    public void showDlgClicksExceeded(long reward) {
        DialogClicksExceeded
                .newInstance(reward)
                .show(getSupportFragmentManager(), "clicksExceeded");


    }

    @Override
    public void showConfirBid(Double sum, String userId) {
        // Confirmation returns under REQUEST_CODE_PAYMENT; RESULT_OK then runs donePayment.
        startActivityForResult(ConfirmationOfAnBidActivity.instantiate(
                this, sum, userId, presenter.getConfig(), presenter.isEmulator(), presenter.isRoot()),
                REQUEST_CODE_PAYMENT);
    }

    @Override
    public void initTapTarget() {
        // cancelable(false) keeps a tap outside from dismissing the highlight, so only a tap on
        // the coin button ends it. super.onTargetClick dismisses the view before the presenter is
        // told.
        TapTargetView.showFor(this, TapTarget.forView(fabCoinAction,
                getString(R.string.news_and_earn_coins),
                getString(R.string.button_to_get_coins))
                .drawShadow(true)
                .tintTarget(false)
                .cancelable(false),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        presenter.onTargetClick();
                    }
                });
    }

    @Override
    public void showDialogTask(UserTask userTask) {
        DialogNewTask.newInstance(userTask, userId).show(getSupportFragmentManager(), "DialogNewTask");
    }

    @Override
    public void onPDialogUserForm() {
        presenter.collectCoinsCheckTime();
    }

    /**
     * Zero maps to 1 and any other value is returned unchanged, so 0 draws as 1 and 45 stays 45;
     * an arc set through it never sits at exactly zero.
     */
    private int toOnePercent(int procent){
        return procent == 0? 1 : procent;
    }

}
