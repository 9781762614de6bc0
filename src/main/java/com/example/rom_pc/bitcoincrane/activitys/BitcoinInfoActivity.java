/*
 * Shows an information screen with four HTML text blocks from string resources and a wallet
 * button. Links in each block are made tappable through BetterLinkMovementMethod. A tapped link or
 * the button opens its address in a browser tab via Utils.showChromeTab and records the event with
 * Analytics. The presenter is created in the constructor and given this view in onCreate. initView
 * must run before setup, because setup uses the fields initView assigns. The overflow menu handles
 * sharing and a support page.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.mvp.presenter.BitcoinInfoPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.BitcoinInfoView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class BitcoinInfoActivity extends BaseNavigationBarActivity implements BitcoinInfoView {


    private TextView txtItem1;
    private TextView txtItemWallets;
    private TextView txtItem3;
    private Button btnWallet;
    private TextView txtItem4;
    private BitcoinInfoPresenter presenter;

    public static Intent instantiate(Context context) {
        return new Intent(context, BitcoinInfoActivity.class);
    }

    public BitcoinInfoActivity() {
        presenter = new BitcoinInfoPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btc_info);

        setupNavigationBar();

        presenter.onCreate(this);
        initView();
        setup();
    }

    private void setup() {
        // Utils.fromHtml turns each resource's markup into styled text, so its anchors become
        // spans that the linkify calls below can act on.
        txtItem1.setText(Utils.fromHtml(getString(R.string.network_and_new_kind_of_money)));
        txtItemWallets.setText(Utils.fromHtml(getString(R.string.list_wallet)));
        txtItem3.setText(Utils.fromHtml(getString(R.string.bitcoin_wallet_bitcoin_org)));
        txtItem4.setText(Utils.fromHtml(getString(R.string.bestchange_com)));

        // linkifyHtml installs its movement method on the view, and the listener sends every
        // tapped URL to showOpenLink. Its true return marks the tap as handled, so no default link
        // handling follows.
        BetterLinkMovementMethod.linkifyHtml(txtItem1).setOnLinkClickListener((textView, s) -> showOpenLink(textView, s));
        BetterLinkMovementMethod.linkifyHtml(txtItemWallets).setOnLinkClickListener((textView, s) -> showOpenLink(textView, s));
        BetterLinkMovementMethod.linkifyHtml(txtItem3).setOnLinkClickListener((textView, s) -> showOpenLink(textView, s));
        BetterLinkMovementMethod.linkifyHtml(txtItem4).setOnLinkClickListener((textView, s) -> showOpenLink(textView, s));

        btnWallet.setOnClickListener(v -> onBtnShowWallet(v));
    }

    private void onBtnShowWallet(View v) {
        // The same store address is both opened and reported as the install-wallet event.
        Utils.showChromeTab(this, "https://play.google.com/store/apps/details?id=de.schildbach.wallet");
        Analytics.newInstance(getContext()).trackInstallWallet("https://play.google.com/store/apps/details?id=de.schildbach.wallet");
    }

    private boolean showOpenLink(TextView textView, String url) {
        Utils.showChromeTab(this, url);
        // Builds a fresh Analytics instance for each tap and logs the tapped URL.
        Analytics.newInstance(this).trackOpenLink(url);
        return true;
    }

    private void initView() {
        txtItem1 = findViewById(R.id.txtItem1);
        txtItemWallets = findViewById(R.id.txtItemWallets);
        txtItem3 = findViewById(R.id.txtItem3);
        btnWallet = findViewById(R.id.btn_wallet);
        txtItem4 = findViewById(R.id.txtItem4);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar bar) {
        bar.setElevation(10f);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Unlike AboutActivity, this screen changes no item visibility, so the resource's own
        // settings decide what shows.
        getMenuInflater().inflate(R.menu.menu_overall, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only share and support are handled; any other id returns false, so the click is not
        // consumed here.
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_support:
                Utils.showChromeTab(this, "https://support.example/feedback");
                return true;
            default:
                return false;
        }
    }

    @Override
    public Context getContext() {
        // The activity acts as the Context that BitcoinInfoView exposes to the presenter.
        return this;
    }
}
