/*
 * Shows the about screen, with the HTML about text from a string resource in a WebView and a
 * slightly larger text size. The action bar gets an up arrow, and the overflow menu leads to
 * feedback, sharing, a support page, bitcoin info or the cryptocurrency list. Callers build the
 * launch intent with instantiate, which carries the user id that onCreate reads back into userId.
 * Leaving by back and opening the exchange-rate list both use the fade animation pair.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class AboutActivity extends BaseNavigationBarActivity {

    public static final String USER_ID_EXTRA = "kUserId";

    public String userId;

    public AboutActivity() {
    }

    /**
     * Pairs with onCreate: the id is stored under USER_ID_EXTRA and read back there, and a null id
     * comes back as null.
     */
    public static Intent instantiate(Context context, String userId) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra(USER_ID_EXTRA, userId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        setupNavigationBar();

        userId = getIntent().getStringExtra(USER_ID_EXTRA);

        WebView aboutWbView = findViewById(R.id.webview_about);
        // A null base URL loads the resource string as plain data with no origin, decoded as UTF-8
        // HTML.
        aboutWbView.loadDataWithBaseURL(null, getString(R.string.about_app), "text/html", "utf-8", null);
        WebSettings wbSet = aboutWbView.getSettings();
        // Text zoom is a percentage, so the usual 100 becomes 110, about a tenth larger than the
        // current setting.
        int defaultTextZoom = wbSet.getTextZoom();
        wbSet.setTextZoom(defaultTextZoom + 10);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar bar) {
        bar.setElevation(10f);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the fade pair replaces the default transition of the finishing
        // activity.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overall, menu);
        forceMenuToShowIcons(menu);
        // These three items are switched on here; findItem returns null if an id is absent from
        // menu_overall, and setVisible would then throw.
        MenuItem itemFeedbackGooglePlay = menu.findItem(R.id.item_feedback_google_play);
        itemFeedbackGooglePlay.setVisible(true);

        MenuItem itemBitcoinInfo = menu.findItem(R.id.item_info_bitcoin);
        itemBitcoinInfo.setVisible(true);

        MenuItem itemExchangeRate = menu.findItem(R.id.item_exchange_rate);
        itemExchangeRate.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the click; unknown ids return false so the event
        // passes on.
        switch (item.getItemId()) {
            case R.id.item_feedback_google_play:
                onLeaveComment(this);
                return true;
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_support:
                Utils.showChromeTab(this, "https://support.example/feedback");
                return true;
            case R.id.item_info_bitcoin:
                showBitcoinInfo();
                return true;
            case R.id.item_exchange_rate:
                // The fade pair goes in as start options, so the list opens with the same
                // transition used when leaving screens here.
                ActivityOptions options = ActivityOptions
                        .makeCustomAnimation(this, R.anim.activity_fade_in, R.anim.activity_fade_out);
                startActivity(CryptocurrencyListActivity.instantiate(this), options.toBundle());
                return true;
            default:
                return false;
        }
    }

}
