/*
 * Explains that a payout is not yet possible, showing the minimum sum, current balance and a
 * percentage in red inside a localized message. A second button opens the payment history.
 * newInstance packs the values, user id and root and emulator flags into the arguments, and
 * onCreateDialog reads them back and joins four string resources around the highlighted numbers.
 * showListPays re-reads the flags from the arguments when it starts ListPayActivity.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.ListPayActivity;

public class DialogNotPayment extends DialogFragment {

    public static final String COIN_RATE_EXTRA = "coin_rate_extra";
    private static final String MIN_SUM_EXTRA = "kMin_sum_extra";
    private static final String CURRENT_BALANCE_EXTRA = "kCurrent_balance_extra";
    private static final String CURRENT_PROCENT_EXTRA = "kCurrent_procent_extra";
    public static final String USER_ID_EXTRA = "USER_ID_EXTRA";
    public static final String ROOT_EXTRA = "ROOT_EXTRA";
    public static final String EMULATOR_EXTRA = "emulator_EXTRA";

    public static DialogNotPayment newInstance( double minSum,
                                                double currentBalance,
                                                long procent,
                                                double coinRate,
                                                String userId,
                                                boolean RootStatus,
                                                boolean isEmulator) {
        DialogNotPayment fragment = new DialogNotPayment();
        Bundle args = new Bundle();
        // The casts truncate toward zero before storing, so a minimum of 99.9 is stored and shown
        // as 99 and a balance of -0.5 as 0.
        args.putLong(MIN_SUM_EXTRA, (long) minSum);
        args.putLong(CURRENT_BALANCE_EXTRA, (long) currentBalance);
        args.putLong(CURRENT_PROCENT_EXTRA, procent);
        // The coin rate stays a double because it is not displayed, only passed on to
        // ListPayActivity.
        args.putDouble(COIN_RATE_EXTRA, coinRate);
        args.putString(USER_ID_EXTRA, userId);
        args.putBoolean(ROOT_EXTRA, RootStatus);
        args.putBoolean(EMULATOR_EXTRA, isEmulator);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        View viewDialog = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = viewDialog.findViewById(R.id.text_view_message);

        long minSum = getArguments().getLong(MIN_SUM_EXTRA);
        long currentBalance = getArguments().getLong(CURRENT_BALANCE_EXTRA);
        long currentProcent = getArguments().getLong(CURRENT_PROCENT_EXTRA);
        final String userId = getArguments().getString(USER_ID_EXTRA);
        double coinRate = getArguments().getDouble(COIN_RATE_EXTRA);

        String part1 = getString(R.string.text_not_payment_dialog_1);
        String part2 = getString(R.string.text_not_payment_dialog_2);
        String part3 = getString(R.string.text_not_payment_dialog_3);
        String part4 = getString(R.string.text_not_payment_dialog_4);

        String minSumtoHtml = fontHtml(String.valueOf(minSum));
        String currentBalancetoHtml = fontHtml(String.valueOf(currentBalance));
        // For procent 75 this yields " <font color='#ff4444'>75%</font> ".
        String currentProcentHtml = fontHtml(String.valueOf(currentProcent) + "%");

        // The order is fixed as part1, minimum, part2, balance, part3, percent, part4, so the four
        // resources must read correctly around the values in exactly that order.
        String text = part1 + minSumtoHtml + part2 + currentBalancetoHtml + part3 + currentProcentHtml + part4;
        // Html.fromHtml renders the font tags as red text and also interprets any markup inside
        // the resource strings.
        tvMessage.setText(Html.fromHtml(text));

        alertDialog
                .setTitle(R.string.title_not_payment_dialog)
                .setView(viewDialog)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.history, (dialog, which) -> showListPays(dialog, userId, coinRate));

        return alertDialog.create();
    }

    private String fontHtml(String value) {
        // The spaces on both sides keep the number apart from the words before and after it.
        return " <font color='#ff4444'>" + value + "</font> ";
    }

    private void showListPays(DialogInterface dialog, String userId, double coinRate) {

        // Without arguments no activity is started, but the dialog is still dismissed. userId and
        // coinRate arrive as captured in onCreateDialog, while the two flags are read here.
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false when the key is missing.
            boolean isRoot = args.getBoolean(ROOT_EXTRA,false);
        startActivity(ListPayActivity.instantiate(getContext(),userId,coinRate,isRoot,args.getBoolean(EMULATOR_EXTRA,false)));
    }
        dialog.dismiss();

    }
}
