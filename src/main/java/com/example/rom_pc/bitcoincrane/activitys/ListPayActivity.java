/*
 * Lists one user's payment history from DbManager and adds a footer with totals that CalcPays
 * works out at the rate passed in. The user id, rate and the root and emulator flags arrive as
 * intent extras; the two flags are passed to the adapter. Tapping a row opens a transaction info
 * dialog, and that dialog's email callback builds a support email about the chosen payment. The
 * list, footer and empty view are filled only when the database query emits.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.HistoryPayAdapter;
import com.example.rom_pc.bitcoincrane.business.CalcPays;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogTransactionInfo;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

public class ListPayActivity extends BaseNavigationBarActivity implements DialogTransactionInfo.ICallback {

    private static final String USER_ID_EXTRA = "kUser_id_extra";
    public static final String RATE_COIN_EXTRA = "rate_coin_extra";
    public static final String ROOT_EXTRA = "ROOT_EXTRA";
    public static final String EMULATOR_EXTRA = "EMULATOR_EXTRA";

    private ProgressBar progressBar;
    private HistoryPayAdapter historyPayAdapter;

    private TextView tvSumOuted;
    private TextView tvWaitingSum;
    private ImageView ivDone;
    private View layoutFooter;
    private View viewEmpty;

    private double rateCoin;
    private String userId;

    public static Intent instantiate(Context context, String userId, double rateCoin,
                                     boolean isRootEnable, boolean isEmulator) {
        Intent intent = new Intent(context, ListPayActivity.class);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(RATE_COIN_EXTRA, rateCoin);
        intent.putExtra(ROOT_EXTRA, isRootEnable);
        intent.putExtra(EMULATOR_EXTRA, isEmulator);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pay);
        setupNavigationBar();

        userId = getIntent().getStringExtra(USER_ID_EXTRA);
        // Falls back to a rate of 1.0 when the extra is missing.
        rateCoin = getIntent().getDoubleExtra(RATE_COIN_EXTRA, 1.0d);

        layoutFooter = findViewById(R.id.rl_footer);
        tvSumOuted = findViewById(R.id.tv_sum_outed);
        tvWaitingSum = findViewById(R.id.tv_waiting_sum);
        ivDone = findViewById(R.id.iv_done);
        viewEmpty = findViewById(R.id.view_empty);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_history);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressBar = findViewById(R.id.progress_bar_main);
        historyPayAdapter = new HistoryPayAdapter(getIntent()
                .getBooleanExtra(ROOT_EXTRA, false),
                getIntent().getBooleanExtra(EMULATOR_EXTRA, false));
        historyPayAdapter.setRateCoin(rateCoin);
        // Each row tap emits the Pay, which opens the transaction info dialog.
        historyPayAdapter.onSelected().subscribe(this::showDialogInfo);
        recyclerView.setAdapter(historyPayAdapter);

        // The footer stays hidden until setPaymentData has totals to show.
        layoutFooter.setVisibility(View.GONE);

        // On error the stack trace is only printed, so the progress bar stays visible and the
        // footer stays hidden.
        DbManager.getInstance()
                .getHistoryPays(userId)
                .subscribe(this::setPaymentData, Throwable::printStackTrace);
    }

    private void showDialogInfo(Pay pay) {
        DialogTransactionInfo.newInstance(pay).show(getSupportFragmentManager(), "dialogTransactionInfo");
    }

    private void onSelectedPay(Pay pay) {
        // The message/rfc822 type narrows the chooser to apps that handle email; the subject
        // carries the user id and the body carries the transaction id and wallet.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                getString(R.string.support_email)
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " User ID - " + userId);
        intent.putExtra(Intent.EXTRA_TEXT, String.format("Transaction ID: %s \nBitcoin wallet: %s \n\n%s",
                pay.getIdKey(), pay.getPurse(), getString(R.string.your_question)));

        // This probe intent carries only a package name; if the package manager resolves an
        // activity for it, the send intent is pinned to that package, otherwise the chooser shows
        // every matching app.
        Intent pm = new Intent();
        pm.setPackage("com.google.android.gm");

        if (pm.resolveActivity(getPackageManager()) != null) {
            intent.setPackage("com.google.android.gm");
        }

        try {
            startActivity(Intent.createChooser(intent, getString(R.string.ask_support)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setPaymentData(List<Pay> payList) {

        // Totals are computed from the whole list at rateCoin before any view is touched.
        CalcPays calcPays = CalcPays.create(payList, rateCoin);

        // Each block checks its own views first, so a null view skips only that block.
        if (historyPayAdapter != null && progressBar != null) {
            historyPayAdapter.setPayList(payList);
            progressBar.setVisibility(View.GONE);
        }

        if (layoutFooter != null && tvWaitingSum != null
                && tvSumOuted != null && ivDone != null) {
            layoutFooter.setVisibility(View.VISIBLE);
            tvSumOuted.setText(getString(R.string.disabled_satoshi, String.valueOf(calcPays.sumOuted())));
            tvWaitingSum.setText(getString(R.string.waiting_moderation, String.valueOf(calcPays.sumWaitingSum())));

            // A pending payment shows the single check icon; otherwise the double check icon shows
            // that all payments are settled.
            if (calcPays.onWaiting()) {
                ivDone.setImageResource(R.drawable.ic_done_black_24dp);
            } else {
                ivDone.setImageResource(R.drawable.ic_done_all_black_24dp);
            }
        }

        if (viewEmpty != null) {
            // Calls isEmpty on payList, so the query must emit a non-null list; an empty list
            // shows the empty view.
            viewEmpty.setVisibility(payList.isEmpty() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overall, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_share:
                shareAppInfo();
                return true;

            case R.id.item_support:
                // Opens a web form in a custom tab through Utils.showChromeTab.
                Utils.showChromeTab(this, "https://docs.google.com/forms/d/e/FORM_ID/viewform");
                return true;
        }
        return false;
    }

    @Override
    public void onClickEmail(Pay pay) {
        onSelectedPay(pay);
    }
}
