/*
 * Offers an extra bonus for watching a video. Choosing to watch sends a local broadcast with
 * REWARDED_VIDEO_ACTION and no extras, while cancel only dismisses. Back and outside taps cannot
 * close the dialog, so the user must pick one of the two buttons.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.rom_pc.bitcoincrane.R;

public class DialogRewardedVideo extends DialogFragment {
    /**
     * Receivers register for this action to start the video; the broadcast itself carries no data.
     */
    public static final String REWARDED_VIDEO_ACTION = "rewarded_video_filter";

    public static DialogRewardedVideo newInstance() {
        return new DialogRewardedVideo();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tViewMessage = view.findViewById(R.id.text_view_message);
        tViewMessage.setText(R.string.satoshi_watching_video);

        // Inflate and set the layout for the dialog and Add action buttons
        builder.setTitle(R.string.additional_bonus)
                .setView(view)
                .setPositiveButton(R.string.watch_the_video, (dialog, id) -> {
                    sendIntent();
                    dialog.dismiss();

                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                });

        setCancelable(false);
        return builder.create();
    }

    private void sendIntent() {
        Context context = getContext();
        // Without a context, which is the case after detach, no broadcast goes out and the choice
        // to watch is lost.
        if (context != null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REWARDED_VIDEO_ACTION));
    }
}
