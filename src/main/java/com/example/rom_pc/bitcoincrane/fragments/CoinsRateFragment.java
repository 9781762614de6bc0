/*
 * Lists cryptocurrency rates and acts as the view for CoinsRatePresenter. onCreateView binds the
 * views, registers the fragment with the presenter, gives the adapter the presenter and then
 * starts coinSync. The presenter toggles the loader and empty views on their own, pushes the coin
 * list and asks for the currency dialog or the portfolio screen. Menu items go to the presenter or
 * to shareAppInfo. A currency picked in DialogExchange2 returns through onOkChengCurrency, which
 * reloads rates for it and saves it.
 */
package com.example.rom_pc.bitcoincrane.fragments;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.CryptoInfoActivity;
import com.example.rom_pc.bitcoincrane.activitys.InvestmentPortfolioActivyty;
import com.example.rom_pc.bitcoincrane.adapters.ListCryptoAdapter;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dialogs.DialogExchange2;
import com.example.rom_pc.bitcoincrane.mvp.presenter.CoinsRatePresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.CoinsRateView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

public class CoinsRateFragment extends BaseFragment<CoinsRatePresenter> implements CoinsRateView, DialogExchange2.Callback {
    private RecyclerView rvList;
    private ListCryptoAdapter adapter;
    private View vLoader;
    private View viewEmpty;


    public CoinsRateFragment() {
        setPresenter(new CoinsRatePresenter());
    }

    public static CoinsRateFragment newInstance() {
        return new CoinsRateFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.coins_rate_fragment, container, false);
        // The toolbar must be installed first, because initView sets the title through
        // getSupportActionBar().
        initNavigationBar(rootView, true);
        initView(rootView);

        getPresenter().onCreate(this);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListCryptoAdapter();
        adapter.setPresenter(getPresenter());
        rvList.setAdapter(adapter);
        // Syncing starts only after the adapter is attached, because results arrive through
        // onSetCryptocurrencys, which uses adapter.
        getPresenter().coinSync();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the views are torn down.
        getPresenter().onDestroy();
        super.onDestroyView();
    }

    private void initView(View rootView) {
        vLoader = rootView.findViewById(R.id.vLoader);
        viewEmpty = rootView.findViewById(R.id.view_empty);
        rvList = rootView.findViewById(R.id.rvList);
        getSupportActionBar().setTitle(R.string.exchange_rates);
    }


    @Override
    public void showLoader() {
        // Each show/hide pair touches only its own view, so the loader and the empty view can be
        // visible at the same time. Keeping them consistent is left to the presenter's calls.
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
    public void showChangCurrencyDlg(List<FiatCurrency> currencys, String codeCurrency) {
        DialogExchange2 dialog = DialogExchange2.newInstance(currencys, codeCurrency);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "dialogExchange2");
    }

    @Override
    public void onSetCryptocurrencys(List<Cryptocurrency> cryptocurrencys) {
        adapter.setCryptocurrencies(cryptocurrencys);
        // The data is replaced wholesale, so the whole list is redrawn rather than individual
        // rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onShowCryptoInfo(View clicked, Cryptocurrency cryptocurrency) {
        // The new activity scales up from the clicked row. The animation starts at the row's
        // top-left corner (0, 0) with the row's full width and height as the starting size.
        ActivityOptions options = ActivityOptions
                .makeScaleUpAnimation(clicked,
                        0,
                        0,
                        clicked.getWidth(),
                        clicked.getHeight());
        startActivity(CryptoInfoActivity.instantiate(getContext(), cryptocurrency),options.toBundle());

    }


    @Override
    public void onOkChengCurrency(FiatCurrency currency) {
        // As in AccountantFragment, a null selection does nothing. Otherwise rates are synced for
        // the code before it is saved.
        if (currency != null) {
            getPresenter().coinSync(currency.getCode());
            getPresenter().saveCodeCarrency(currency.getCode());
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cryptocurrency_list_bcn, menu);
        Utils.setForceShowIcon(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The presenter answers through onInvestPortfolio with the fiat currency list.
            case R.id.item_selcet_bag:
                getPresenter().showInvestPortfolio();
                return true;
            case R.id.item_selcet_currency:
                getPresenter().onClickChangCurrency();
                return true;

            case R.id.item_share:
                shareAppInfo();
                return true;

            default:
                // Unknown ids return false, so other handlers may still process the item.
                return false;
        }
    }

    @Override
    public void onInvestPortfolio(List<FiatCurrency> fiatCurrencies) {

        // The fiat currency list is passed to the portfolio activity in the byte form produced by
        // Utils.toByte.
        startActivity(InvestmentPortfolioActivyty.instantiate(getContext(), Utils.toByte(fiatCurrencies)));
    }


}
