/*
 * Gives every screen that extends it the same toolbar setup, long toasts, a share chooser and the
 * store link. A subclass calls setupNavigationBar after setContentView, because the toolbar is
 * looked up in the inflated layout. Until then getToolbar returns null. One APP_ID feeds both the
 * shared install text and the two store URIs.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

/**
 * Base of every screen: the toolbar as action bar, toasts, sharing and the store page. It is the
 * activity twin of fragments/BaseFragment.
 */
public class BaseNavigationBarActivity extends AppCompatActivity {

    /**
     * Package id that goes into the shared install text and into both store URIs in
     * onLeaveComment.
     */
    private static final String APP_ID = "com.bitcoin.crane.money";

    /**
     * Stays null when the layout has no R.id.toolbar view or setupNavigationBar was never called.
     */
    private Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Must run after setContentView. If the layout has no toolbar view, the action bar is left as
     * it is and the up-button config is skipped.
     */
    protected void setupNavigationBar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setConfigActionBar(getSupportActionBar());
        }
    }

    /**
     * Overridable hook that only setupNavigationBar calls, right after setSupportActionBar, so the
     * action bar passed in is the toolbar's. A subclass can override it to change or drop the up
     * arrow.
     */
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_name);
    }

    /**
     * Up closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showToast(@StringRes int messegResId) {
        Toast.makeText(this, messegResId, Toast.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void forceMenuToShowIcons(Menu menu) {
        Utils.setForceShowIcon(menu);
    }

    protected void shareAppInfo() {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.news_bitcoin_blockchain));
        // The string resource takes APP_ID as its format argument.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.install_the_google_play_app, APP_ID));
        startActivity(Intent.createChooser(intent, getString(R.string.dialog_title_share)));
    }

    /**
     * Opens the app's page in the store app, or on the store's site without one.
     */
    protected void onLeaveComment(Context context) {
        try {
            // With no app for the market: scheme, startActivity throws ActivityNotFoundException.
            // The catch covers only this first start.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_ID)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_ID)));
        }
    }

    protected void showBitcoinInfo() {
        startActivity(BitcoinInfoActivity.instantiate(this));
    }
}
