/*
 * Lists cryptocurrencies whose data is loaded by the presenter. onCreate wires a RecyclerView
 * adapter to the same presenter and starts the first coinSync, and the presenter pushes results
 * back through onSetCryptocurrencys. The currency menu opens a dialog whose Callback result
 * reloads the list and saves the new code. Tapping a row opens CryptoInfoActivity with a scale-up
 * animation. The portfolio menu item passes the fiat list to the portfolio screen in byte form.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.ListCryptoAdapter;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dialogs.DialogExchange2;
import com.example.rom_pc.bitcoincrane.mvp.presenter.CryptocurrencyListPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.CryptocurrencyListView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

public class CryptocurrencyListActivity extends BaseNavigationBarActivity
        implements CryptocurrencyListView, DialogExchange2.Callback{

    /**
     * Created in the constructor and shared with the adapter, so row events and menu actions reach
     * the same instance.
     */
    private CryptocurrencyListPresenter presenter;
    private ListCryptoAdapter adapter;
    private RecyclerView rvList;
    private View vLoader;
    private View viewEmpty;


    public CryptocurrencyListActivity() {
        presenter = new CryptocurrencyListPresenter();
    }

    public static Intent instantiate(Context packageContext) {
        return new Intent(packageContext, CryptocurrencyListActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cryptocurrency_list_activity);
        setupNavigationBar();
        presenter.onCreate(this);

        vLoader = findViewById(R.id.vLoader);
        viewEmpty = findViewById(R.id.view_empty);
        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListCryptoAdapter();
        // The presenter is set before the adapter is attached, so rows bound later already have
        // it.
        adapter.setPresenter(presenter);
        rvList.setAdapter(adapter);

        // First load uses the overload without a currency code; onOkChengCurrency uses the one
        // with a code.
        presenter.coinSync();

    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cryptocurrency_list, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_selcet_currency:
                presenter.onClickChangCurrency();
                return true;
            case R.id.item_selcet_bag:
                presenter.showInvestPortfolio();
                return true;
        }
        // Unlisted items are reported as not handled.
        return false;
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
    public void showEmpty() {
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showChangCurrencyDlg(List<FiatCurrency> currencyList, String curCode) {
        // The chosen currency comes back through onOkChengCurrency, since this activity is the
        // dialog's Callback.
        DialogExchange2.newInstance(currencyList, curCode).
                show(getSupportFragmentManager(), "dialogExchange2");
    }

    @Override
    public void onOkChengCurrency(@Nullable FiatCurrency fiatCurrency) {
        // A null result means nothing was chosen, and the list is left as it is.
        if(fiatCurrency != null) {
            // Reloads with the new code before it is saved, so the list refreshes even if saving
            // is slow.
            presenter.coinSync(fiatCurrency.getCode());
            presenter.saveCodeCarrency(fiatCurrency.getCode());
        }
    }

    @Override
    public void onSetCryptocurrencys(List<Cryptocurrency> cryptocurrencies) {
        adapter.setCryptocurrencies(cryptocurrencies);
        // The whole list is replaced, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onShowCryptoInfo(View view, Cryptocurrency cryptocurrency) {
        // The new screen grows from the tapped row, starting at its top-left corner and spanning
        // its full width and height.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        startActivity(CryptoInfoActivity.instantiate(getContext(), cryptocurrency), options.toBundle());
    }

    @Override
    public void onInvestPortfolio(List<FiatCurrency> fiatCurrencyList) {
        // The fiat list is turned into bytes by Utils.toByte before it goes into the Intent.
        startActivity(InvestmentPortfolioActivyty.instantiate(getContext(), Utils.toByte(fiatCurrencyList)));
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, as in CryptoInfoActivity.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
