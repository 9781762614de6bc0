/*
 * Takes the payout sum, user id, config and two device flags from the intent, hands them to the
 * presenter, then shows what the presenter reports: the referral count, the count needed, the
 * confirm button, or a not-eligible or error view. Tapping confirm or my-code goes straight to the
 * presenter. The presenter can then open DialogReferralCode or DialogOutPayment. DialogOutPayment
 * is filled with values the presenter holds and reports back through
 * DialogOutPayment.Callback.paymentDone.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dialogs.DialogOutPayment;
import com.example.rom_pc.bitcoincrane.dialogs.DialogReferralCode;
import com.example.rom_pc.bitcoincrane.mvp.presenter.ConfirmationOfAnBidPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.ConfirmationOfAnBidView;

/**
 * Before a payout: the user needs the configured number of referrals, then confirms and fills in
 * the payout form. A stored payout ends the screen with RESULT_OK.
 */
public class ConfirmationOfAnBidActivity extends BaseNavigationBarActivity
        implements ConfirmationOfAnBidView, DialogOutPayment.Callback {

    /**
     * Extra keys used only between instantiate and onCreate.
     */
    private static final String SUM_EXTRA = "sum_extra";
    private static final String USER_ID_EXTRA = "user_id_extra";
    private static final String CONFIG_EXTRA = "config_extra";
    private static final String EMULATOR_EXTRA = "emulator_extra";
    private static final String ROOT_EXTRA = "root_extra";

    private final ConfirmationOfAnBidPresenter presenter = new ConfirmationOfAnBidPresenter();
    private View vLoader, btnConfirm, viewNotBid, viewError;
    private TextView tvTextTop, tvCountVassals;

    /**
     * sum is a boxed Double, so it is stored under the Serializable overload. A null sum leaves
     * the extra null, and onCreate then reads the default 0.
     */
    public static Intent instantiate(Context context, Double sum, String userId, Config config,
                                     boolean emulator, boolean root) {
        return new Intent(context, ConfirmationOfAnBidActivity.class)
                .putExtra(SUM_EXTRA, sum)
                .putExtra(USER_ID_EXTRA, userId)
                .putExtra(CONFIG_EXTRA, config)
                .putExtra(EMULATOR_EXTRA, emulator)
                .putExtra(ROOT_EXTRA, root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_of_an_bid);
        setupNavigationBar();
        vLoader = findViewById(R.id.vLoader);
        btnConfirm = findViewById(R.id.btn_confirm);
        viewNotBid = findViewById(R.id.view_not_bid);
        viewError = findViewById(R.id.view_error);
        tvTextTop = findViewById(R.id.tv_text_top);
        tvCountVassals = findViewById(R.id.tv_count_vassals);
        // Views are looked up before the presenter is bound, because its callbacks set their
        // visibility and text.
        btnConfirm.setOnClickListener(presenter::onClickCnfr);
        findViewById(R.id.btn_my_code).setOnClickListener(presenter::onClickMyCode);

        Intent intent = getIntent();
        // Missing extras fall back to 0 and false; a missing config arrives as null.
        presenter.setUp(intent.getStringExtra(USER_ID_EXTRA), intent.getDoubleExtra(SUM_EXTRA, 0),
                (Config) intent.getSerializableExtra(CONFIG_EXTRA),
                intent.getBooleanExtra(EMULATOR_EXTRA, false), intent.getBooleanExtra(ROOT_EXTRA, false));
        // setUp runs first, so the presenter has its inputs before onCreate attaches the view and
        // bind starts the work.
        presenter.onCreate(this);
        presenter.bind();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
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
    public void onSetCountVassals(Long value) {
        tvCountVassals.setText(getString(R.string.your_referrals_count, value));
    }

    /**
     * The referrals needed for a payout.
     */
    @Override
    public void onSetTextTop(int countNeeded) {
        tvTextTop.setText(getString(R.string.referrals_needed_for_payout, countNeeded));
    }

    @Override
    public void showCnfr() {
        btnConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotBid() {
        viewNotBid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        viewError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowDlgRCode(String userId) {
        DialogReferralCode.newInstance(userId).show(getSupportFragmentManager(), "DialogReferralCode");
    }

    @Override
    public void onShowDialogOutPayment(double sum, String wallet) {
        // Every value except sum and wallet comes from the presenter, not the intent. The dialog
        // therefore gets what setUp stored, plus whatever getMinOut and getRateCrCoin return.
        DialogOutPayment.newInstance(wallet, sum, presenter.getMinOut(), presenter.getUserId(),
                presenter.getRateCrCoin(), presenter.isEmulator(), presenter.isRoot())
                .show(getSupportFragmentManager(), "DialogOutPayment");
    }

    @Override
    public void paymentDone() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
