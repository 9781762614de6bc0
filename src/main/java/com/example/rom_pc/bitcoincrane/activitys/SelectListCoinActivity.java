/*
 * Widget configuration screen: it is opened with an app-widget id, and the presenter fills it with
 * a coin list and a spinner of fiat currencies. The user picks a coin in the list adapter and a
 * fiat in the spinner, then taps the done menu item. onFinish sends an update broadcast to
 * CoinsAppWidget with both choices serialized to bytes, logs the choice and closes the screen. The
 * presenter is bound in onCreate and released in onDestroy, and the getters here let it read the
 * current selection.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.ListSelectCoinAdapter;
import com.example.rom_pc.bitcoincrane.appwidgets.CoinsAppWidget;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.mvp.presenter.SelectListCoinPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.SelectListCoinView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.SpinnerModel;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

public class SelectListCoinActivity extends BaseNavigationBarActivity implements SelectListCoinView{

    /**
     * Extra key under which instantiate stores the widget id and onCreate reads it back.
     */
    public static final String WIDGET_ID = "widgetId";
    private SelectListCoinPresenter presenter = new SelectListCoinPresenter();
    private View vLoader;
    private AppCompatSpinner spinnerFiat;
    private RecyclerView rvListCoin;
    private ListSelectCoinAdapter adapter;
    private ArrayAdapter adapterFiat;
    private View viewEmpty;

    /**
     * Builds the launch intent carrying the id of the widget being configured.
     */
    public static Intent instantiate(Context ctx, int widgetId){
        Intent intent = new Intent(ctx, SelectListCoinActivity.class);
        intent.putExtra(WIDGET_ID, widgetId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_list_coin_activity);
        setupNavigationBar();
        // The presenter receives this view before the views are looked up, so it must not touch
        // them until init is called below.
        presenter.onCreate(this);
        initViews();

        rvListCoin.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListSelectCoinAdapter();
        rvListCoin.setAdapter(adapter);

        // init runs last so that the adapter and views already exist when the presenter fills
        // them; -1 is passed when the intent has no widget id.
        presenter.init(getIntent().getIntExtra(WIDGET_ID, -1));
    }

    private void initViews() {
        // setStatusBarColor only exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        rvListCoin = findViewById(R.id.listCoin);
        spinnerFiat = findViewById(R.id.spinnerFiat);
        vLoader = findViewById(R.id.vLoader);
        viewEmpty = findViewById(R.id.view_empty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selectlist_coin, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar supportActionBar) {
        // Sets a 10 px shadow, then lets the base class apply its shared action bar setup.
        supportActionBar.setElevation(10);
        super.setConfigActionBar(supportActionBar);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSetList(List<AppCryptocurrency> list) {
        // Replaces the whole data set and redraws every row; there is no item-level diffing.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSetSpinner(List<FiatCurrency> list) {
        // Each call builds a new adapter, replacing any earlier spinner contents;
        // SpinnerModel.toModel wraps each FiatCurrency so getFiatCurrency can unwrap it again.
        adapterFiat = new ArrayAdapter(this, android.R.layout.simple_spinner_item, SpinnerModel.toModel(
                getContext(), list));
        adapterFiat.setDropDownViewResource(R.layout.spinner_item);
        spinnerFiat.setAdapter(adapterFiat);
    }

    @Override
    public void hideLoader() {
        vLoader.setVisibility(View.GONE);
    }

    @Override
    public void showLoader() {
        vLoader.setVisibility(View.VISIBLE);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The done item hands control to the presenter; any other item returns false so it is
            // not consumed here.
            case R.id.item_monetization:
                presenter.onDone();
                return true;
        }
        return false;
    }

    @Override
    public AppCryptocurrency getCryptocurrency() {
        // Returns whatever the list adapter currently records as the user's choice.
        return adapter.getSelCryptocurrency();
    }

    @Override
    public FiatCurrency getFiatCurrency() {
        Object selectedItem = spinnerFiat.getSelectedItem();

        // An empty spinner has no selected item, so null is returned instead of failing the cast
        // below.
        if (selectedItem == null){
            return null;
        }
        // The cast holds because onSetSpinner fills the spinner only with the items
        // SpinnerModel.toModel builds.
        return ((SpinnerModel) selectedItem).getFiatCurrency();
    }

    @Override
    public void notSelect() {
        showToast(R.string.you_did_not_choose_coin);
    }

    @Override
    public void onFinish(int widgetId, AppCryptocurrency appCrypto, FiatCurrency fiatCurrency) {
        // An explicit intent aimed at the widget provider with the standard update action, limited
        // to this one widget id.
        Intent intent = new Intent(this, CoinsAppWidget.class);

        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });
        // Coin and fiat travel as byte arrays produced by Utils.toByte; the boolean extra marks
        // the broadcast as coming from configuration.
        intent.putExtra("data.intent.widget.cryptocurrency", Utils.toByte(appCrypto));
        intent.putExtra("data.intent.widget.fiatcrypto", Utils.toByte(fiatCurrency));
        intent.putExtra("intent.widget.coin.cfg", true);
        sendBroadcast(intent);

        // appCrypto is dereferenced here, so it must be non-null when onFinish is called.
        Analytics.newInstance(this).trackCgfWidget(appCrypto.getName());
        finish();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which onSetSpinner passes to SpinnerModel.toModel.
        return this;
    }
}
