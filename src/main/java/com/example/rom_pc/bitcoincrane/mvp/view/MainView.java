package com.example.rom_pc.bitcoincrane.mvp.view;

import android.view.Menu;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.UserTask;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Contract for the app's main screen. It covers the claim button and its loader, ads and rewarded
 * video, the news list with its new-news cloud, toolbar animation, and money display and claims.
 * It also covers wallet save and edit, and dialogs for time sync, tasks, bonuses, bids and lost
 * connection.
 */
public interface MainView extends BaseView {
    void hideBtnLoader();

    /**
     * The view receives the Disposable of the running work, so it holds that work while the loader
     * shows.
     */
    void showBtnLoader(Disposable btnLoad);

    void setEnableBtnBtc(boolean isEnable);

    void showUnityAd();

    void preloadRewordedVideo();

    void animHideCloudNews();

    void playRewarded();

    void showFavDeleted(String title);

    void onSplashHide();

    /**
     * Takes the time of the last claim as a long, which the view uses to set up its delayed state.
     */
    void setupAfterTime(long lastClaim);

    void forceMenuToShowIcons(Menu menu);

    void showCloudNewNews();

    void scrollToTopNews();

    void showFavAdded(String title);

    void animShowCloudNews();

    void onShowPostClaim(long reward);

    void onSetNewNews(List<ItemNews> adapterList);

    void onSetRateCraneCoin(double rateCraneCoin);

    void videoFinished(int reward);

    /**
     * Gets two separate flags, for emulator and root, rather than one combined flag.
     */
    void onShowPopupWindow(boolean isEmulator, boolean isRoot);

    void alyticsBitcoinMainBtnan(long bitcoin);

    void toolbarActive();

    void showDialogSyncTime();

    void showNewsEmpty();

    void showListNewsConteiner();

    void showNewsLoader();

    void showDlgAutoRef(double partnersBonus);

    void onHideWrong();

    void showBonusForJob(long bonus);

    void showDialogTask(UserTask userTask);

    void onSetCountNewNews(int newsNew);

    void showBtnUp();

    void initTapTarget();

    void hideCloudNewNews();

    void hideLoader();

    void hideNewsEmpty();

    void hideNewsLoader();

    void animateShowToolbar();

    void hideListNewsConteiner();

    void onShowWrong();

    void toolbarTransparent();

    /**
     * One overload takes an isAnimate flag; the other takes only the amount.
     */
    void addMoney(long money, boolean isAnimate);

    void addMoney(long money);

    void showLoader();

    void goRestart();

    void onSaveBtcWallet(@NonNull String address);

    /**
     * Returns a height from the view, so a presenter can base layout or scroll logic on it.
     */
    int getHTGMeasuredHeight();

    void onShowEditWallet(@NonNull String address);

    void hideBtnUp();

    void showNewsBrowser(String link);

    void showNewsShare(ItemNews news);

    void animateHideToolbar();

    /**
     * Toasts can come from a ready string or from an int id.
     */
    void showToast(String message);

    void showConfirBid(Double sum, String userId);

    void showDilagNotInternet();

    void showToast(int id);

    void showDlgClicksExceeded(long value);

    void onSetWithdrawnMoney(String savedTextBonus);

    String getUserId_2();
}
