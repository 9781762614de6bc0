/*
 * Explains why a withdrawal can't be made. Four string resource fragments are joined with the
 * minimum withdrawal sum, the current balance and the completion percentage, and each of the three
 * values is highlighted in red through HTML. newInstance stores all three values as longs.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;

public class DialogNotPayment extends DialogFragment {

    private static final String MIN_SUM_EXTRA = "kMin_sum_extra";
    private static final String CURRENT_BALANCE_EXTRA = "kCurrent_balance_extra";
    private static final String CURRENT_PROCENT_EXTRA = "kCurrent_procent_extra";



    public static DialogNotPayment newInstance(double minSumWithdraw, double currentBalance,
                                               long currentProcentComplite) {
        DialogNotPayment notPayment = new DialogNotPayment();
        Bundle arg = new Bundle();
        // The long cast drops the fraction, so 12.9 is stored and shown as 12, and -1.5 as -1.
        arg.putLong(MIN_SUM_EXTRA,(long)minSumWithdraw);
        arg.putLong(CURRENT_BALANCE_EXTRA,(long)currentBalance);
        arg.putLong(CURRENT_PROCENT_EXTRA,currentProcentComplite);

        notPayment.setArguments(arg);

        return notPayment;
    }

    // Wraps the value in a red HTML font tag
    private String fontHtml(String str) {
        return " <font color='#ff4444'>" + str + "</font> ";


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tvMessage = rootView.findViewById(R.id.text_view_message);

        String part1 = getString(R.string.text_not_payment_dialog_1);
        String part2 = getString(R.string.text_not_payment_dialog_2);
        String part3 = getString(R.string.text_not_payment_dialog_3);
        String part4 = getString(R.string.text_not_payment_dialog_4);

        // getLong returns 0 for a missing key, so a dialog made without newInstance shows zeros.
        long minSumWithdraw = getArguments().getLong(MIN_SUM_EXTRA);
        long currentBalance = getArguments().getLong(CURRENT_BALANCE_EXTRA);
        long currentProcentComplite = getArguments().getLong(CURRENT_PROCENT_EXTRA);


        StringBuilder text = new StringBuilder();
        // For min 100, balance 40 and percent 75 the text becomes part1, a red 100, part2, a red
        // 40, part3, a red 75%, then part4.
        text.append(part1)
                .append(fontHtml(String.valueOf(minSumWithdraw)))
                .append(part2)
                .append(fontHtml(String.valueOf(currentBalance)))
                .append(part3)
                .append(fontHtml(String.valueOf(currentProcentComplite) + "%"))
                .append(part4);

        // The font tags turn into colored spans. The resource fragments are parsed as HTML too, so
        // any markup in them is applied.
        tvMessage.setText(Html.fromHtml(text.toString()));

        // The only button just dismisses.
        builder.setTitle(R.string.title_not_payment_dialog)
                .setView(rootView)
                .setPositiveButton(R.string.btn_ok,
                        (dialogInterface, i) -> dialogInterface.dismiss());


        return builder.create();
    }


}
