/*
 * Shows a read-only dialog about referrals. With at least one referral it shows the count and a
 * line "count * per-referral bonus = total bonus". Otherwise it shows the bonus a single referral
 * would bring. Values are highlighted by wrapping them in HTML font tags and rounded to whole
 * numbers by toRound. Utils.fromHtml renders the resulting HTML into a single TextView.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.text.DecimalFormat;

public class DialogInfoReferrals extends DialogFragment {
    public static final String COUNT_REFERRALS_EXTRA = "kCount_referrals_extra";
    public static final String REFERRAL_BONUS_EXTRA = "kReferral_bonus_extra";
    public static final String REFERRAL_BONUS_SINGLE_EXTRA = "kReferral_bonus_single_extra";

    public static DialogInfoReferrals newInstance(long countReferrals, double referralBonus,
                                                  double referralBonuteSingle){
        DialogInfoReferrals dialog = new DialogInfoReferrals();
        Bundle args = new Bundle();
        args.putLong(COUNT_REFERRALS_EXTRA, countReferrals);
        args.putDouble(REFERRAL_BONUS_EXTRA, referralBonus);
        args.putDouble(REFERRAL_BONUS_SINGLE_EXTRA, referralBonuteSingle);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Rounds before wrapping, so a count of 3 becomes a leading space, then the colored tag around
     * "3".
     */
    private String fontHtml(double value){
        return " <font color='#ff4444'>" + toRound(value) + "</font>";
    }

    private String fontHtml(String msg){
        return " <font color='#ff4444'>" + msg + "</font> ";
    }

    /**
     * The "#" pattern prints no fraction digits and rounds half-even, so 12.6 gives "13", 2.5
     * gives "2" and 3.5 gives "4".
     */
    public String toRound(double value){
        return new DecimalFormat("#").format(value);
    }


    /**
     * The total is taken as given, not computed here. For example, arguments 3, 150 and 50 give
     * "<br>3 * 50 = 150" inside the highlight tag, and <br> puts the formula on its own line.
     */
    public String formulaFormat(long countReferrals, double referralBonus, double referralBonusSingle){
        String msg = String.format("<br>%s * %s = %s",
                countReferrals, toRound(referralBonusSingle), toRound(referralBonus));
        return fontHtml(msg);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Используем билдер для помощи в создании диалога
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tvMsg = dialogView.findViewById(R.id.text_view_message);

        long countReferrals = getArguments().getLong(COUNT_REFERRALS_EXTRA);
        double referralBonus = getArguments().getDouble(REFERRAL_BONUS_EXTRA);
        double referralBonusSingle = getArguments().getDouble(REFERRAL_BONUS_SINGLE_EXTRA);

        // Zero and negative counts both take the no-referrals title and message.
        int titleResId = countReferrals > 0 ? R.string.title_referrals : R.string.title_not_referrals;

        String msg = countReferrals > 0
                ? getString(R.string.msg_count_referrals,
                        fontHtml(countReferrals),
                        formulaFormat(countReferrals, referralBonus, referralBonusSingle))
                : getString(R.string.msg_not_referrals, fontHtml(referralBonusSingle));

        tvMsg.setText(Utils.fromHtml(msg));

        // Определяем заголовок
        builder.setTitle(titleResId).setView(dialogView)
                // Определяем кнопки
                .setPositiveButton(R.string.btn_ok, (DialogInterface dialog, int which)
                        -> dialog.dismiss());

        return builder.create();
    }
}
