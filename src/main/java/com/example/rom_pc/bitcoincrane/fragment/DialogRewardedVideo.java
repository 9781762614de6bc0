/*
 * Shows a dialog offering a bonus for watching a video, and the user must answer it with a button.
 * Watch the video sends a local broadcast under REWARDED_VIDEO_ACTION, which only receivers
 * registered with LocalBroadcastManager in this process receive. Cancel only closes the dialog.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;

public class DialogRewardedVideo extends DialogFragment {

    /**
     * Receivers must register an IntentFilter with exactly this action string to get the
     * broadcast.
     */
    public static final String REWARDED_VIDEO_ACTION = "rewarded_video_filter";

    public static DialogRewardedVideo newInstance() {
        return new DialogRewardedVideo();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        ((TextView) view.findViewById(R.id.text_view_message)).setText(R.string.satoshi_watching_video);

        builder.setTitle(R.string.additional_bonus)
                .setView(view)
                .setPositiveButton(R.string.watch_the_video, (dialog, id) -> {
                    sendIntent();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        // The back key and taps outside the dialog no longer close it, so a button is the only way
        // out.
        setCancelable(false);
        return builder.create();
    }

    private void sendIntent() {
        Context context = getContext();
        // getContext returns null once the fragment is detached; in that case no broadcast is
        // sent, but the dialog is still dismissed.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REWARDED_VIDEO_ACTION));
        }
    }
}
