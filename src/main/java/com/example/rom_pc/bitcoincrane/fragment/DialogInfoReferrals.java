/*
 * Builds an informational dialog about the user's referrals from three numbers passed through the
 * arguments. With at least one referral it shows the count and a highlighted formula: count times
 * the per-referral bonus equals the total bonus. With none it shows only the per-referral bonus.
 * Numbers are rounded to whole values by toRound and wrapped in colored font tags before
 * Utils.fromHtml turns the text into styled text.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.text.DecimalFormat;

public class DialogInfoReferrals extends DialogFragment {
    public static final String COUNT_REFERRALS_EXTRA = "kCount_referrals_extra";
    public static final String REFERRAL_BONUS_EXTRA = "kReferral_bonus_extra";
    public static final String REFERRAL_BONUS_SINGLE_EXTRA = "kReferral_bonus_single_extra";

    public static DialogInfoReferrals newInstance(long countReferrals, double referralBonus, double referralBonusSingle) {

        DialogInfoReferrals fragment = new DialogInfoReferrals();
        Bundle args = new Bundle();
        args.putLong(COUNT_REFERRALS_EXTRA, countReferrals);
        args.putDouble(REFERRAL_BONUS_EXTRA, referralBonus);
        args.putDouble(REFERRAL_BONUS_SINGLE_EXTRA, referralBonusSingle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Java also picks this overload for long arguments, which it widens to double, so the referral
     * count passes through toRound too. Unlike the String version, it adds no trailing space.
     */
    private String fontHtml(double val) {
        return " <font color='#ff4444'>" + toRound(val) + "</font>";
    }

    private String fontHtml(String val) {
        return " <font color='#ff4444'>" + val + "</font> ";
    }

    /**
     * The "#" pattern keeps no decimals and rounds with DecimalFormat's default half-even mode,
     * e.g. 12.7 gives "13" and 2.5 gives "2".
     */
    public String toRound(double val) {
        DecimalFormat decimalFormat = new DecimalFormat("#");
        return decimalFormat.format(val);
    }

    public String formulaFormat(long countReferrals, double referralBonus, double referralBonusSingle) {
        // For 4 referrals at 2.0 each and a total of 8.0, this yields a line break and then "4 * 2
        // = 8", all inside one font tag.
        return fontHtml(String.format("<br>%s * %s = %s", countReferrals, toRound(referralBonusSingle), toRound(referralBonus)));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tvMessage = view.findViewById(R.id.text_view_message);

        long count_referrals = getArguments().getLong(COUNT_REFERRALS_EXTRA);
        double referral_bonus = getArguments().getDouble(REFERRAL_BONUS_EXTRA);
        double referral_bonus_single = getArguments().getDouble(REFERRAL_BONUS_SINGLE_EXTRA);

        // A count of zero or below picks the no-referrals title here and the no-referrals message
        // below.
        int titleRes = count_referrals > 0 ? R.string.title_referrals : R.string.title_not_referrals;

        tvMessage.setText(Utils.fromHtml(
                count_referrals > 0 ?
                        getString(R.string.msg_count_referrals, fontHtml(count_referrals), formulaFormat(count_referrals, referral_bonus, referral_bonus_single)) :
                        getString(R.string.msg_not_referrals, fontHtml(referral_bonus_single))));

        builder
                .setTitle(titleRes)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> dialogInterface.dismiss());
        return builder.create();
    }

}
