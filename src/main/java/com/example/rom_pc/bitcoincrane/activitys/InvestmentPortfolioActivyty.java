/*
 * Displays the user's invested coins in a list the presenter fills, and shows loading, error,
 * empty and undo states as the presenter requests them through the view interface. The fiat
 * currency list arrives as serialized bytes in the intent and is handed to the presenter once the
 * views exist. Adding coins is a round trip: a button tap goes to the presenter, the presenter's
 * callback starts AddInvestCoinActivyty for a result, and the returned coin list goes back to the
 * presenter. Currency changes and edited coin amounts come back from two dialogs through their
 * callbacks and are passed straight to the presenter.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestAdptrModel;
import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestmentCoinAdapter;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dialogs.DialogExchange2;
import com.example.rom_pc.bitcoincrane.dialogs.DialogInputCountCoin;
import com.example.rom_pc.bitcoincrane.mvp.presenter.InvestmentPortfolioPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.InvestmentPortfolioView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class InvestmentPortfolioActivyty extends BaseNavigationBarActivity
        implements InvestmentPortfolioView, DialogExchange2.Callback, DialogInputCountCoin.Listener {

    public static final String CURRENCIES_FIAT_EXTRA = "currenciesFiatExtra";
    /**
     * Tags the AddInvestCoinActivyty launch so that onActivityResult picks out only its result.
     */
    public static final int REQUEST_CODE = 122;

    /**
     * Created with the activity, before onCreate, so it exists when initView hands it to the
     * adapter and click listeners.
     */
    private InvestmentPortfolioPresenter presenter = new InvestmentPortfolioPresenter();

    private RecyclerView listCoins;
    private View emptyList;
    private View viewError;
    private View vLoader;
    private InvestmentCoinAdapter adapter;
    private Button btnAddCoin;
    private FloatingActionButton fab;
    private CoordinatorLayout conteinerList;

    /**
     * The caller passes the currency list already serialized; onCreate reads the bytes back with
     * Utils.toObject, so both sides must use the same format.
     */
    public static Intent instantiate(Context context, byte[] currenCurrencyBytes) {
        Intent intent = new Intent(context, InvestmentPortfolioActivyty.class);
        intent.putExtra(CURRENCIES_FIAT_EXTRA, currenCurrencyBytes);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_portfolio);
        setupNavigationBar();
        // Runs before initView, while every view field is still null; presenter.init comes after
        // initView, when they are set.
        presenter.onCreate(this);
        initView();
        byte[] fiatCurrenciesBytes = getIntent().getByteArrayExtra(CURRENCIES_FIAT_EXTRA);
        // Unchecked cast: the bytes must hold a List of FiatCurrency, or the mismatch shows up
        // only later, when an element is read.
        List<FiatCurrency> list = (List<FiatCurrency>) Utils.toObject(fiatCurrenciesBytes);
        presenter.init(list);
    }

    private void initView() {
        listCoins = findViewById(R.id.listCoins);
        listCoins.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the presenter itself, so row actions reach it without going through the
        // activity.
        adapter = new InvestmentCoinAdapter(presenter);
        listCoins.setAdapter(adapter);
        btnAddCoin = findViewById(R.id.btn_add_coin);
        fab = findViewById(R.id.fab);
        // Both the empty-state button and the fab call the same presenter method; neither starts
        // the add screen directly, which happens only in onShowAddInvestCoinActivyty.
        btnAddCoin.setOnClickListener(presenter::showAddInvestCoinActivyty);
        fab.setOnClickListener(presenter::showAddInvestCoinActivyty);
        emptyList = findViewById(R.id.emptyList);
        viewError = findViewById(R.id.view_error);
        vLoader = findViewById(R.id.vLoader);
        conteinerList = findViewById(R.id.conteinerList);
    }

    @Override
    public void onShowAddInvestCoinActivyty() {
        startActivityForResult(AddInvestCoinActivyty.instantiate(this), REQUEST_CODE);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_investment_portfolio, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only share and currency selection are handled; any other item, up included, returns
        // false here.
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;

            case R.id.item_selcet_currency:
                presenter.onClickChangCurrency();
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only on RESULT_OK with data. Back or cancel leaves the list as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            byte[] bytes = data.getByteArrayExtra(AddInvestCoinActivyty.EXTRA_COINS_INVEST);
            // The returned bytes are deserialized and cast unchecked to a list of
            // AppCryptocurrency before the presenter syncs it.
            presenter.coinSync((List<AppCryptocurrency>) Utils.toObject(bytes));
        }
    }

    @Override
    public void showEmptyList() {
        emptyList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyList() {
        emptyList.setVisibility(View.GONE);
    }

    @Override
    public void showViewErr() {
        viewError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideViewErr() {
        viewError.setVisibility(View.GONE);
    }

    @Override
    public void hideVLoader() {
        vLoader.setVisibility(View.GONE);
    }

    @Override
    public void showVLoader() {
        vLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSetData(List<InvestAdptrModel> data) {
        adapter.setData(data);
    }

    @Override
    public void hideFab() {
        fab.setVisibility(View.GONE);
    }

    @Override
    public void showFab() {
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeteils(InvestAdptrModel model) {
        startActivity(DeteilsInvestCoinAtcivyty.instantiate(this, model));
    }

    @Override
    public void showChangCurrencyDlg(List<FiatCurrency> currencies, String currencyCode) {
        DialogExchange2
                .newInstance(currencies, currencyCode)
                .show(getSupportFragmentManager(), "dialogExchange2");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void deleteInvestCoinAdapter(InvestAdptrModel model, int pos) {
        // Removes the row at pos; coinUndoAdapter takes the model and position back so the row can
        // return to the same place.
        adapter.onDeleteCoin(model, pos);
    }

    @Override
    public void showSnekUndo(String message) {
        // The removed-coins text and message are joined by one space; a message of "BTC" gives the
        // coins_removed string, a space, then "BTC".
        String txt = String.format("%s %s",
                getString(R.string.coins_removed), message);
        // Anchored on the CoordinatorLayout; the undo action sends the tap to
        // presenter.onUndoCoin.
        Snackbar.make(conteinerList, txt, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, presenter::onUndoCoin)
                .show();
    }

    @Override
    public void coinUndoAdapter(InvestAdptrModel model, int posDelete) {
        adapter.onUndo(model, posDelete);
    }

    @Override
    public void smoothScrollToTop() {
        listCoins.smoothScrollToPosition(0);
    }

    @Override
    public void showList() {
        listCoins.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideList() {
        listCoins.setVisibility(View.GONE);
    }

    @Override
    public void showUpdValueDialog(String currencyFiatCode, Cryptocurrency cryptocurrency, double countCoin) {
        DialogInputCountCoin.newInstance(currencyFiatCode, cryptocurrency, countCoin).show(getSupportFragmentManager(), "inputCountCoin");
    }

    @Override
    public void notifyList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOkChengCurrency(FiatCurrency currency) {
        // A null selection changes nothing; otherwise the code is first used to rebind data and
        // then saved.
        if (currency != null) {
            presenter.bindSync(currency.getCode());
            presenter.saveCodeCarrency(currency.getCode());
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the superclass teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSave(String name, double value) {
        // Called by DialogInputCountCoin when an amount is saved; the name and new value go to the
        // presenter unchanged.
        presenter.onUpdateValue(name, value);
    }
}
