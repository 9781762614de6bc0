/*
 * Lets the user pick coins from a list and returns the picks to the calling activity as a result.
 * The presenter is created with the activity and receives this view in onCreate. Its init runs
 * only after initView, so callbacks such as showLoader, showEmpty and onSetList find the views and
 * adapter assigned. The done menu item hands control to the presenter, and this view offers
 * getSelectList, notSelect and onFinish for that step. onFinish packs the selection with
 * Utils.toByte into a RESULT_OK intent under EXTRA_COINS_INVEST.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.AddInvestCoinAdapter;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.mvp.presenter.AddInvestCoinPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.AddInvestCoinView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

public class AddInvestCoinActivyty extends BaseNavigationBarActivity implements AddInvestCoinView {

    /**
     * Key of the result extra, which holds the selected coin list as bytes from Utils.toByte.
     */
    public static final String EXTRA_COINS_INVEST = "extra_coins_invest";
    private AddInvestCoinPresenter presenter;
    private RecyclerView rvListCoin;

    private AddInvestCoinAdapter adapter;
    private View vLoader;
    private View viewEmpty;

    public static Intent instantiate(Context context) {
        return new Intent(context, AddInvestCoinActivyty.class);
    }

    /**
     * Building the presenter here means it exists before onCreate hands it this view.
     */
    public AddInvestCoinActivyty() {
        presenter = new AddInvestCoinPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_invest_coin_activyty);

        setupNavigationBar();

        // Order matters: the presenter gets the view first, and initView then binds views and the
        // adapter. init comes last because its callbacks use fields that stay null until initView
        // runs.
        presenter.onCreate(this);
        initView();
        presenter.init();
    }

    private void initView() {
        rvListCoin = findViewById(R.id.listCoin);
        vLoader = findViewById(R.id.vLoader);
        viewEmpty = findViewById(R.id.view_empty);
        rvListCoin.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddInvestCoinAdapter();
        rvListCoin.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selectlist_coin, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar bar) {
        bar.setElevation(10f);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // item_monetization acts as the done action; it falls through to return true, while
            // other ids return false.
            case R.id.item_monetization:
                presenter.onDone();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before super.onDestroy, while the activity is still whole.
        presenter.onDestroy();
        super.onDestroy();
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
    public void onSetList(List<AppCryptocurrency> list) {
        // The adapter only receives the new list; notifyDataSetChanged then makes the RecyclerView
        // rebind every row, since no finer change is reported.
        adapter.onSetList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmpty() {
        viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void notSelect() {
        showToast(R.string.you_did_not_choose_coin);
    }

    @Override
    public List<AppCryptocurrency> getSelectList() {
        // Selection state lives in the adapter, so the presenter reads it through this view
        // method.
        return adapter.getSelectList();
    }

    @Override
    public void onFinish(List<AppCryptocurrency> selectedList) {
        Intent data = new Intent();
        // The caller must decode the bytes with the matching Utils method; setResult has to come
        // before finish for the result to reach the caller.
        data.putExtra(EXTRA_COINS_INVEST, Utils.toByte(selectedList));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context that the view interface exposes to the
        // presenter.
        return this;
    }
}
