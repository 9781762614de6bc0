/*
 * Shows one wallet's details on an Android screen: its address, balance, savings goal with an arc
 * progress bar, profit, and a transaction list. The activity is a passive MVP view. onCreate
 * attaches it to DetailsWalletPresenter, reads the wallet model and currency list from the
 * launching Intent, binds the views and then hands the data to presenter.init. From then on the
 * presenter drives the screen through the DetailsWalletView callbacks below. Menu taps and the
 * callbacks of the currency and goal dialogs go back to the presenter. A changed currency or goal
 * sets RESULT_OK so the calling screen can refresh.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.TxAdapter;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;
import com.example.rom_pc.bitcoincrane.dao.WalletData;
import com.example.rom_pc.bitcoincrane.dialogs.DialogExchange2;
import com.example.rom_pc.bitcoincrane.dialogs.DialogSetGoal;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DetailsWalletPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DetailsWalletView;
import com.example.rom_pc.bitcoincrane.widgets.ArcProgress;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailsWalletActivity extends BaseNavigationBarActivity implements DetailsWalletView,
        DialogExchange2.Callback, DialogSetGoal.Listener {

    public static final String INFO_EXTRA = "info_extra";
    public static final String CURRENCIES_EXTRA = " currencies_extra";
    /**
     * Not written by instantiate; it is the key for the chosen fiat code in the result Intent
     * built in onOkChengCurrency.
     */
    public static final String FIAT_CODE_EXTRA = "fiat_code_extra";

    /**
     * The currencies are copied into an ArrayList because putExtra needs a Serializable and the
     * List interface is not. onCreate reads both extras back with getSerializableExtra, so
     * WalletModel must be Serializable as well.
     */
    public static Intent instantiate(Context context, WalletModel walletModel, List<FiatCurrency> currencies) {
        Intent intent = new Intent(context, DetailsWalletActivity.class);
        intent.putExtra(INFO_EXTRA, walletModel);
        intent.putExtra(CURRENCIES_EXTRA, new ArrayList<>(currencies));
        return intent;
    }

    private TextView walletAddr;
    private TextView walletBalance;
    private ProgressBar loaderGoal;
    private TextView tvGoal;
    private TextView tvGoalValue;
    private ArcProgress argProgressGoal;
    private ProgressBar loaderBalance;
    private TextView procentBalance;
    private TextView valueProfit;
    private ImageView procentBalanceArrow;
    private TextView tvTitelTx;
    private ProgressBar errLoadTx;
    private TextView errLoadTextTx;
    private ImageView errLoadTxBox;
    private RecyclerView rList;
    private Button allTx;
    private TextView tvLine3;
    private TxAdapter adapter;
    /**
     * Each activity instance creates its own presenter, which lives and is destroyed with the
     * activity.
     */
    private DetailsWalletPresenter presenter = new DetailsWalletPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_wallet_activity);
        setupNavigationBar();
        // The presenter is attached before initView, and presenter.init runs only after initView,
        // because init may call view methods that dereference the bound widgets.
        presenter.onCreate(this);
        WalletModel walletModel = (WalletModel) getIntent().getSerializableExtra(INFO_EXTRA);
        // This unchecked cast relies on instantiate having stored an ArrayList of FiatCurrency
        // under this key.
        List<FiatCurrency> currencies = (List<FiatCurrency>) getIntent().getSerializableExtra(CURRENCIES_EXTRA);
        initView();
        presenter.init(walletModel, currencies);
    }

    private void initView() {
        walletAddr = findViewById(R.id.walletAddr);
        walletBalance = findViewById(R.id.walletBalance);
        loaderGoal = findViewById(R.id.loaderGoal);
        tvGoal = findViewById(R.id.tv_goal);
        tvGoalValue = findViewById(R.id.tv_goal_value);
        argProgressGoal = findViewById(R.id.arg_progress_goal);
        loaderBalance = findViewById(R.id.loaderBalance);
        procentBalance = findViewById(R.id.procentBalance);
        valueProfit = findViewById(R.id.valueProfit);
        procentBalanceArrow = findViewById(R.id.procentBalanceArrow);
        errLoadTx = findViewById(R.id.errLoadTx);
        errLoadTextTx = findViewById(R.id.errLoadTextTx);
        errLoadTxBox = findViewById(R.id.errLoadTxBox);
        tvTitelTx = findViewById(R.id.tv_line4);
        rList = findViewById(R.id.rvList);
        allTx = findViewById(R.id.all_tx);
        tvLine3 = findViewById(R.id.tv_line3);

        // Disables the list's own nested scrolling and lets its size follow its contents, so each
        // change to the adapter can re-measure it.
        rList.setNestedScrollingEnabled(false);
        rList.setHasFixedSize(false);
        rList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TxAdapter();
        rList.setAdapter(adapter);

        // The method reference passes the clicked View straight to the presenter, which answers
        // with showAllTxActivity.
        allTx.setOnClickListener(presenter::onShowAllTx);
    }


    @Override
    public void showAllTxActivity(WalletModel w, List<TxInfo> list) {
        startActivity(TxListActivity.instantiate(this, w, list));
    }

    @Override
    public void showBtcAllTx() {
        allTx.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtcAllTx() {
        allTx.setVisibility(View.GONE);
    }

    @Override
    public void onSetListTx(List<TxInfo> list, WalletModel w) {
        adapter.setWalletModel(w);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The transaction area has four states: loading, error, empty and done. Loading shows the
     * spinner and text, and makes the icon INVISIBLE rather than GONE so it still holds its space.
     */
    @Override
    public void showLoadBlockchain() {
        rList.setVisibility(View.GONE);
        allTx.setVisibility(View.GONE);
        errLoadTx.setVisibility(View.VISIBLE);
        errLoadTextTx.setVisibility(View.VISIBLE);
        errLoadTxBox.setVisibility(View.INVISIBLE);
        errLoadTextTx.setText(R.string.loading_blockchain_data);
    }

    @Override
    public void errLoadingBlockchainData() {
        rList.setVisibility(View.GONE);
        allTx.setVisibility(View.GONE);
        errLoadTx.setVisibility(View.INVISIBLE);
        errLoadTextTx.setVisibility(View.VISIBLE);
        errLoadTxBox.setVisibility(View.VISIBLE);
        errLoadTxBox.setImageResource(R.drawable.ic_cloud_off_black_24dp_alph36);
        errLoadTextTx.setText(R.string.unsuccessful_attempt_to_synchronize_with_blockchain);
    }

    /**
     * Leaves the all-transactions button alone; the presenter shows or hides it separately through
     * showBtcAllTx and hideBtcAllTx.
     */
    @Override
    public void doneLoadingBlockchain() {
        rList.setVisibility(View.VISIBLE);
        errLoadTx.setVisibility(View.INVISIBLE);
        errLoadTxBox.setVisibility(View.GONE);
        errLoadTextTx.setVisibility(View.GONE);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10f);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The fade transition is applied after super has started finishing the activity, which is
        // when overridePendingTransition takes effect.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details_wallet, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown ids return false, not the superclass result, so other handlers may still process
        // the item.
        switch (item.getItemId()) {
            case R.id.item_selcet_currency:
                presenter.onClickChangCurrency();
                return true;
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_target:
                presenter.onClickTarget();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity's own teardown runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showChangCurrencyDlg(List<FiatCurrency> currencies, String fiatCod) {
        DialogExchange2
                .newInstance(currencies, fiatCod)
                .show(getSupportFragmentManager(), "dialogExchange2");
    }

    @Override
    public void onSetTolbarName(String name) {
        setTitle(name);
    }

    @Override
    public void onSetWalletAddr(String addr) {
        walletAddr.setText(addr);
    }

    @Override
    public void onSetBalance(String btc) {
        walletBalance.setText(btc);
    }

    @Override
    public void showLoaderGoal() {
        loaderGoal.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoaderGoal() {
        loaderGoal.setVisibility(View.GONE);
    }

    @Override
    public void onSetGoalEmpty(String code, String fiatName) {
        tvGoal.setText(R.string.your_goal_is_not_set);
        // The zero amount is a fixed literal, not a formatted number. For example, code "USD" and
        // fiatName "US Dollar" give "0,00 USD (US Dollar)".
        tvGoalValue.setText(String.format("%s %s (%s)", "0,00", code, fiatName));
    }

    @Override
    public void onSetGoalText(String goalName) {
        tvGoal.setText(goalName);
    }

    @Override
    public void onSetTargetValue(double value, String code, String fiatName) {
        // The formatter uses the device locale and keeps at most 2 decimals. In a US locale,
        // 1234.567 becomes "1,234.57".
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);
        tvGoalValue.setText(String.format("%s %s (%s)", f.format(value), code, fiatName));
    }

    @Override
    public void onSetGoalProgress(int progress) {
        argProgressGoal.setProgress(progress);
    }

    @Override
    public void showDialogGoal(WalletData walletData, List<FiatCurrency> currencies) {
        DialogSetGoal
                .newInstance(walletData, currencies)
                .show(getSupportFragmentManager(), "dialogSetGoal");
    }

    @Override
    public void startLoadProfit(String code, String fiatName) {
        loaderBalance.setVisibility(View.VISIBLE);
        // Dashes stand in for the numbers while loading. errorLoaderProfit writes the same
        // placeholders but hides the spinner instead.
        procentBalance.setText("--,--%");
        valueProfit.setText(String.format("%s %s (%s)", "---,--", code, fiatName));
    }

    @Override
    public void errorLoaderProfit(String code, String fiatName) {
        loaderBalance.setVisibility(View.GONE);
        procentBalance.setText("--,--%");
        valueProfit.setText(String.format("%s %s (%s)", "---,--", code, fiatName));
    }

    @Override
    public void hideProfitLoader() {
        loaderBalance.setVisibility(View.GONE);
    }

    @Override
    public void onSetProfit(double profit, double profitProc, String code, String fiatName) {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);
        valueProfit.setText(String.format("%s %s (%s)", f.format(profit), code, fiatName));
        // The %% yields a literal percent sign, so a profitProc of 12.5 shows as "12.5%".
        procentBalance.setText(String.format("%s%%", f.format(profitProc)));

        // The colour and arrow follow the sign of the absolute profit, not the percentage. A
        // profit of exactly 0 takes the green, upward branch.
        if (profit < 0) {
            procentBalance.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
            procentBalanceArrow.setImageResource(R.drawable.ic_trending_down_red_24dp);
        } else {
            procentBalance.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            procentBalanceArrow.setImageResource(R.drawable.ic_trending_up_green_24dp);
        }
    }

    /**
     * Uses the same layout as the error state, but with a package icon and an empty-wallet
     * message.
     */
    @Override
    public void emptyWallet() {
        rList.setVisibility(View.GONE);
        allTx.setVisibility(View.GONE);
        errLoadTx.setVisibility(View.INVISIBLE);
        errLoadTextTx.setVisibility(View.VISIBLE);
        errLoadTxBox.setVisibility(View.VISIBLE);
        errLoadTxBox.setImageResource(R.drawable.ic_package);
        errLoadTextTx.setText(R.string.no_transactions_wallet_is_empty);
    }

    @Override
    public void onSetTitleTx(double balance, double profitableTransaction) {
        NumberFormat f = NumberFormat.getNumberInstance();
        // Bitcoin amounts keep up to 6 decimals, so 0.12345678 is shown as "0.123457".
        f.setMaximumFractionDigits(6);
        tvTitelTx.setText(getString(R.string._1_s_btc_2_s_btc, f.format(balance), f.format(profitableTransaction)));
    }

    @Override
    public void onOkChengCurrency(FiatCurrency fiatCurrency) {
        // A null selection changes nothing: no sync, no save and no result. Otherwise the data is
        // re-synced for the new code, the code is saved, and it is returned to the caller under
        // FIAT_CODE_EXTRA.
        if (fiatCurrency != null) {
            presenter.coinSync(fiatCurrency.getCode());
            presenter.saveCodeCarrency(fiatCurrency.getCode());
            Intent intent = new Intent();
            intent.putExtra(FIAT_CODE_EXTRA, fiatCurrency.getCode());
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onSetGoal(String goalName, double sum, FiatCurrency fiat) {
        presenter.onSetGoal(goalName, sum, fiat);
        // RESULT_OK is set with no data; the caller only learns that the goal changed.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onSetTextTitleTx(int count) {
        // A count of 5 appends " (5)" to the operations-history title.
        tvLine3.setText(String.format("%s (%s)", getString(R.string.operations_history), count));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
