/*
 * Shows the result of a claim: the minutes interval and the amount received, a button and an
 * in-text link that play a rewarded video, a link to news, and one native ad card. The values come
 * in through the intent built by instantiate and go to PostClaimPresenter along with the remote
 * config. The presenter then drives the screen through the PostClaimView callbacks: it loads an
 * ad, binds either an AppLovin ad or the app's own ad, toggles the loader and empty views, and
 * reports video outcomes. When a video reward is accrued, it goes back to the caller as the
 * activity result, and lifecycle events are forwarded to the presenter.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.mvp.presenter.PostClaimPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.PostClaimView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;
import com.example.rom_pc.bitcoincrane.utils.RemoteConfig;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class PostClaimActivity extends BaseNavigationBarActivity implements PostClaimView{

    /**
     * Extra keys shared by instantiate and onCreate; RESULT_VIDEO_REWARD_EXTRA is the key for the
     * reward in the result intent set by accrueVideoReward.
     */
    public static final String TIME_MINUTS_INTERVAL_EXTAR = "timeMinutsInterval";
    public static final String CONGIG_APP_EXTRA = "kCongig_app_extra";
    public static final String SUM_VIDEO_REWARD_EXTAR = "SUM_Video_Reward";
    public static final String MONEY_EXTRA = "money";
    public static final String RESULT_VIDEO_REWARD_EXTRA = "RESULT_Video_Reward_Extra";

    private RelativeLayout rlBonus;
    private TextView tvNewBonusAdd;
    private TextView tvNewBonus;
    private TextView tvInvitNews;
    private TextView tvNewBonusMinuts;
    private View btnNewsBlockchain;
    private ProgressBar progressBar;
    private ImageView ivNativeIcon;
    private TextView tvNativeTitle;
    private RatingBar rbNativeRating;
    private TextView tvNativeDescriptio;
    private Button btnNativeAction;
    private TextView tvAdMarker;
    private VideoView adMediaView;
    private ImageView ivNativeImage;
    private ImageView ivLogoEmpty;
    private TextView tvTextEmpty;
    private ViewGroup nativeAdViewAppWallClicable;
    private ViewGroup nativeAdViewAppWall;
    private ImageButton btnAdPolicy;
    private View viewEmpty;
    private View rvMediaConteiner;
    private View btnVideorew;
    private View btnVideoHide;
    private PostClaimPresenter presenter = new PostClaimPresenter();

    /**
     * Amount shown on entry; accrueVideoReward adds the reward to it only for display, and the
     * field itself keeps its value.
     */
    private long money;

    /**
     * Packs the four values into extras under the keys above; onCreate reads them back, with 0 for
     * missing numbers and the config through getSerializableExtra.
     */
    public static Intent instantiate(Context context, int timeMinutsInterval, long money, int videoReward, Config appConfig) {
        Intent intent = new Intent(context, PostClaimActivity.class);
        intent.putExtra(TIME_MINUTS_INTERVAL_EXTAR, timeMinutsInterval);
        intent.putExtra(MONEY_EXTRA, money);
        intent.putExtra(SUM_VIDEO_REWARD_EXTAR, videoReward);
        intent.putExtra(CONGIG_APP_EXTRA, appConfig);
        return intent;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_claim);
        setupNavigationBar();

        // Missing extras default to 0, so a bare intent shows a 0 interval and a 0 amount.
        int timeMinutsInterval = getIntent().getIntExtra(TIME_MINUTS_INTERVAL_EXTAR, 0);
        int videoReward = getIntent().getIntExtra(SUM_VIDEO_REWARD_EXTAR, 0);
        money = getIntent().getLongExtra(MONEY_EXTRA, 0);


        rlBonus = findViewById(R.id.rl_bonus);
        tvNewBonusAdd = findViewById(R.id.tv_new_bonus_add);
        tvNewBonus = findViewById(R.id.tv_new_bonus);
        tvInvitNews = findViewById(R.id.tv_invit_news);
        tvNewBonusMinuts = findViewById(R.id.tv_new_bonus_minuts);
        btnNewsBlockchain = findViewById(R.id.btn_news_blockchain);
        progressBar = findViewById(R.id.progress_bar_main);
        ivNativeIcon = findViewById(R.id.iv_native_icon);
        tvNativeTitle = findViewById(R.id.tv_native_title);
        rbNativeRating = findViewById(R.id.rb_native_rating);
        tvNativeDescriptio = findViewById(R.id.tv_native_descriptio);
        ivNativeImage = findViewById(R.id.iv_native_image);
        adMediaView = findViewById(R.id.media_view_content);
        btnNativeAction = findViewById(R.id.btn_native_action);
        tvAdMarker = findViewById(R.id.tv_ad_marker);
        ivLogoEmpty = findViewById(R.id.iv_logo);
        tvTextEmpty = findViewById(R.id.text_view_message);
        nativeAdViewAppWallClicable = findViewById(R.id.native_ad_view_app_wall_clikable);
        nativeAdViewAppWall = findViewById(R.id.native_ad_view_app_wall);
        viewEmpty = findViewById(R.id.view_empty);
        rvMediaConteiner = findViewById(R.id.rv_media_conteiner);
        btnAdPolicy = findViewById(R.id.btn_ad_policy);
        btnVideorew = findViewById(R.id.btn_videorew);
        btnVideoHide = findViewById(R.id.btn_video_hide);

        tvNewBonusMinuts.setText(textFormat(timeMinutsInterval));
        tvNewBonus.setText(String.valueOf(money));
        // The view is handed to the presenter first; the following calls set its preferences, the
        // config from the intent, the remote config for choosing an ad, and the video reward.
        presenter.onCreate(this);
        presenter.initSharedPreferences();
        presenter.setUserConfig((Config) getIntent().getSerializableExtra(CONGIG_APP_EXTRA));
        choiceOfAdv();
        textCallToVideo(videoReward);
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap opens one news screen or starts one video, not two.
        RxView.clicks(btnNewsBlockchain)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onShowNewsBlockchain(o));
        RxView.clicks(btnAdPolicy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onClickAdPolicy(o));
        RxView.clicks(btnVideorew)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> videoRewClick());
        videoBtnAnimate(btnVideorew);

        // The caller gets RESULT_OK without data even if no video is watched; accrueVideoReward
        // later replaces it with an intent carrying the reward.
        setResult(RESULT_OK);
    }

    // Long slow pulsing animation to draw attention to the button
    private void videoBtnAnimate(View b) {
        // With 210 cycles over 200000 ms, each pulse lasts about 952 ms, and the view swings
        // around its normal scale and alpha toward 97% and 80% for about three minutes and twenty
        // seconds.
        b.animate()
                .scaleX(0.97f).scaleY(0.97f)
                .alpha(0.8f)
                .setDuration(200000)
                .setInterpolator(new CycleInterpolator(210));
    }

    /**
     * Stores the reward in the presenter and prepares the two video ad sources, then sets the
     * invitation text; setText must come before makeLinks, which reads the current text to find
     * where the link goes.
     */
    private void textCallToVideo(int videoReward) {
        presenter.setVideoReward(videoReward);
        presenter.cfgVungle();
        presenter.cfgAdColony();
        tvInvitNews.setText(R.string.text_call_to_video);
        // Tapping the linked words starts the same video flow as the video button.
        ClickableSpan scSpnnClicable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                videoRewClick();
            }
        };
        // Only the first occurrence of the txt_video_clip string in the invitation becomes
        // clickable; if the text does not contain it, the text stays plain.
        makeLinks(tvInvitNews, new ClickableSpan[]{scSpnnClicable}, getString(R.string.txt_video_clip));
    }

    private void videoRewClick() {
        presenter.playVideoAd();
    }

    @Override
    public void showVideoDidNotLoad() {
        showToast(R.string.video_did_not_load);
    }

    private void onClickAdPolicy(Object o) {
    }

    private void choiceOfAdv() {
        presenter.setRemoteConfig(RemoteConfig.inst());
        presenter.bindSwitchAd();
    }

    /**
     * Opens the news screen with the same fade pair that onBackPressed uses when leaving this
     * screen.
     */
    private void onShowNewsBlockchain(Object o) {
        ActivityOptions options =
                ActivityOptions.makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
        startActivity(
                NewsActivity.instantiate(this),
                options.toBundle()
        );
    }

    /**
     * Puts the minutes, as text, into the received_new_bonus resource and parses the result with
     * Utils.fromHtml, so the resource can carry HTML markup.
     */
    private Spanned textFormat(int minuts) {
        return Utils.fromHtml(getString(R.string.received_new_bonus, String.valueOf(minuts)));
    }

    @Override
    public void loadApplovinNativeAds() {
        // The loader is shown before the request, and the presenter is passed as the listener for
        // the loaded ad.
        showLoader();
        // Asks for exactly one native ad.
        AppLovinSdk.getInstance(getApplicationContext()).getNativeAdService().loadNativeAds(1, presenter);
    }

    @Override
    public void bindViewAdApplovin(AppLovinNativeAd ad) {
        // The card is filled first, then the click target and the impression are set, so the
        // impression is tracked for an ad already on screen.
        buildAdView(ad.getIconUrl(), ad.getImageUrl(), ad.getVideoUrl(), ad.getCtaText(),
                ad.getTitle(), ad.getDescriptionText(), ad.getStarRating());
        // The whole card is the click area; in buildAdView, the action button forwards its clicks
        // here through performClick.
        nativeAdViewAppWallClicable.setOnClickListener(v ->
                ad.launchClickTarget(v.getContext())
        );
        ad.trackImpression();
    }

    @Override
    protected void onPause() {
        // Switches back to the still image when the screen leaves the foreground; null is accepted
        // because nativeVideoComplet does not use its MediaPlayer argument.
        nativeVideoComplet(null);
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Serves both as the VideoView completion listener and as a helper for onPause.
     */
    public void nativeVideoComplet(MediaPlayer mp) {
        adMediaView.setVisibility(View.GONE);
        ivNativeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Keeps the current empty text and logo, while showNotFillEmpty also clears the text and
        // sets the ic_unnamed_btc image.
        nativeAdViewAppWall.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotFillEmpty() {
        nativeAdViewAppWall.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.VISIBLE);
        tvTextEmpty.setText("");
        ivLogoEmpty.setImageResource(R.drawable.ic_unnamed_btc);
    }

    @Override
    public void hideEmpty() {
        viewEmpty.setVisibility(View.GONE);
        nativeAdViewAppWall.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindMyAd(String iconUrl, String imageUrl, String videoUrl, String ctaText,
                         String title, String description, String clickUrl, float rating) {
        buildAdView(iconUrl, imageUrl, videoUrl, ctaText, title, description, rating);
        // Clicks on the app's own ad pass clickUrl to Utils.showChromeTab and log the ad title
        // through Analytics.
        nativeAdViewAppWallClicable.setOnClickListener(v -> {
            Utils.showChromeTab(getContext(), clickUrl, true);
            Analytics.newInstance(this).clickAdMyBlock(title);
        });
    }

    @Override
    public void showErrorVideoVungle() {
        // Wrapped in runOnUiThread so the presenter can call it from another thread; it replaces
        // the invitation text and hides the video button, as accrueVideoReward does.
        runOnUiThread(() -> {
            tvInvitNews.setText(R.string.this_time);
            btnVideoHide.setVisibility(View.GONE);
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void accrueVideoReward(int videoReward) {
        // After 1.2 s the reward appears as "+N" with a transition, and 3.2 s later (4.4 s in all)
        // it merges into the total; with money 50 and reward 10, the screen shows "+10" at 1.2 s
        // and "60" at 4.4 s.
        rlBonus.postDelayed(() -> {
            tvNewBonusAdd.setText("+" + String.valueOf(videoReward));
            TransitionManager.beginDelayedTransition(rlBonus);
            tvNewBonusAdd.setVisibility(View.VISIBLE);

            rlBonus.postDelayed(() -> {
                TransitionManager.beginDelayedTransition(rlBonus);
                tvNewBonus.setText(String.valueOf(money + videoReward));
                tvNewBonusAdd.setVisibility(View.GONE);
            }, 3200);

            // The result is set only when the first delay ends, so leaving within 1.2 s returns
            // the plain RESULT_OK from onCreate without the reward extra.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(RESULT_VIDEO_REWARD_EXTRA, videoReward);
            setResult(RESULT_OK, resultIntent);
        }, 1200);
        // Runs at once, before the delayed updates: the invitation text changes, the video button
        // hides, and the pulse moves to the news button.
        runOnUiThread(() -> {
            tvInvitNews.setText(R.string.this_time);
            btnVideoHide.setVisibility(View.GONE);
            videoBtnAnimate(btnNewsBlockchain);
        });
    }

    /**
     * Fills the shared card from plain values, so AppLovin ads and the app's own ads use the same
     * layout; the card's click listener is left to each caller, which sets it after this returns.
     */
    private void buildAdView(String iconUrl, String imageUrl, String videoUrl, String ctaText, String title, String description, float rating) {
        tvAdMarker.setText("Ad");
        tvAdMarker.setBackgroundResource(android.R.color.holo_orange_light);
        tvNativeTitle.setBackgroundResource(android.R.color.transparent);
        tvNativeTitle.setText(title);
        tvNativeDescriptio.setBackgroundResource(android.R.color.transparent);
        tvNativeDescriptio.setText(description);
        // A rating of exactly 0 counts as no rating; INVISIBLE keeps the bar's space so the layout
        // does not shift.
        if (rating == 0) {
            rbNativeRating.setVisibility(View.INVISIBLE);
        } else {
            rbNativeRating.setVisibility(View.VISIBLE);
            rbNativeRating.setRating(rating);
            rbNativeRating.setIsIndicator(true);
            // A step of 0.1 lets a rating such as 4.3 show as a fraction.
            rbNativeRating.setStepSize(0.1f);
        }
        btnNativeAction.setEnabled(true);
        btnNativeAction.setText(ctaText);
        // Glide loads both images with the black_alpha color as placeholder; the image is loaded
        // even when a video will cover it.
        GlideApp.with(getApplicationContext())
                .load(iconUrl)
                .placeholder(R.color.black_alpha)
                .into(ivNativeIcon);
        GlideApp.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(R.color.black_alpha)
                .into(ivNativeImage);

        // With a video URL that passes the library check, the video plays in place of the image on
        // a black background until completion brings the image back; otherwise only the image
        // shows.
        if (AppLovinSdkUtils.isValidString(videoUrl)) {
            adMediaView.setVideoPath(videoUrl);
            adMediaView.setVisibility(View.VISIBLE);
            ivNativeImage.setVisibility(View.GONE);
            rvMediaConteiner.setBackgroundColor(Color.BLACK);
            adMediaView.setOnCompletionListener(this::nativeVideoComplet);
            adMediaView.start();
        } else {
            adMediaView.setVisibility(View.GONE);
            ivNativeImage.setVisibility(View.VISIBLE);
        }
        // The action button has no target of its own and replays the click on the card, so it
        // follows whichever listener the caller set there.
        btnNativeAction.setOnClickListener(view -> nativeAdViewAppWallClicable.performClick());

    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the fade pair; it follows super.onBackPressed,
        // which finishes the activity.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_overall, menu);
        forceMenuToShowIcons(menu);
        // The exchange rate item is switched on for this screen after the shared menu is inflated.
        menu.findItem(R.id.item_exchange_rate).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item, including the up button, returns false
        // without calling super.
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_exchange_rate:
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
                startActivity(
                        CryptocurrencyListActivity.instantiate(this),
                        options.toBundle()
                );
                return true;
            case R.id.item_support:
                // The support form opens through Utils.showChromeTab.
                Utils.showChromeTab(this, "https://forms.example/support/viewform");
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Pairs clickableSpans[i] with links[i], so the array must be at least as long as links; each
     * link gets a span over its first occurrence in the current text, and links not found are
     * skipped. For "Watch a video clip" with link "video clip", the span covers indices 8 to 18.
     */
    public void makeLinks(TextView textView, ClickableSpan[] clickableSpans, String... links) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];
            if (textView.getText().toString().contains(link)) {
                int startIndexOfLink = textView.getText().toString().indexOf(link);
                spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod is what lets taps reach a ClickableSpan's onClick; it is set even
        // when no span was added.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
