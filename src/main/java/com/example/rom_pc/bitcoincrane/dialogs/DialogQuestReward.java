/*
 * Shows the satoshi reward for completed tasks and, on OK, hands the amount to the host activity
 * through the Callback interface. newInstance stores the amount in the arguments, onCreateDialog
 * reads it back and appends it in red HTML after the resource message, and onAttach takes the
 * activity as the callback.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogQuestReward extends DialogFragment {
    public static final String SATISHI_EXTRA = "satishi_extra";
    /**
     * The first %s is the amount and the second the unit label, with the amount wrapped in a red
     * font tag. For example, 500 gives " <font color='#ff4444'>500</font> " followed by the
     * satoshi string.
     */
    public static final String FONT_COLOR_FF4444_S_FONT_S = " <font color='#ff4444'>%s</font> %s";
    private long satoshiCoin = 0;
    private Callback callback;

    public static DialogQuestReward newInstance(long satoshiReward) {
        DialogQuestReward fragment = new DialogQuestReward();
        Bundle args = new Bundle();
        args.putLong(SATISHI_EXTRA, satoshiReward);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance always sets the arguments; the field stays 0 until this line reads the
        // amount.
        satoshiCoin = getArguments().getLong(SATISHI_EXTRA);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tViewMessage = view.findViewById(R.id.text_view_message);

        String rewardHtml = String.format(FONT_COLOR_FF4444_S_FONT_S, String.valueOf(satoshiCoin), getString(R.string.satoshi));

        tViewMessage.setText(Utils.fromHtml(String.format("%s, %s", getString(R.string.awarded_bonuses_completed_tasks), rewardHtml)));

        // Inflate and set the layout for the dialog and Add action buttons
        builder.setTitle(R.string.reward_task)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    // If the host does not implement Callback, the failed cast in onAttach leaves
                    // callback null.
                    callback.positiveDlgQr(satoshiCoin);
                    dialog.dismiss();
                });

        // Back and outside taps are disabled, so the reward is acknowledged only through OK.
        setCancelable(false);

        return builder.create();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The context is the host activity; a host that does not implement Callback makes this
            // cast throw, and the exception is caught and logged.
            callback = (Callback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface Callback{
        void positiveDlgQr(long satishi);
    }
}
