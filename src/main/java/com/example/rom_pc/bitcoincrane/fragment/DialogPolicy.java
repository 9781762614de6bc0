/*
 * Shows a terms-of-use dialog with tappable links and reports the user's choice as a local
 * broadcast with action ACCEPT_ACTION and the boolean extra EXTRA_ACCEPT. Receivers must register
 * with LocalBroadcastManager for that action. show is overridden to commit the fragment allowing
 * state loss and, through a static flag, to display the dialog at most once per process.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.lang.reflect.Field;

public class DialogPolicy extends DialogFragment {

    public static final String ACCEPT_ACTION = "accept_filter";
    public static final String EXTRA_ACCEPT = "kAccept";

    /**
     * Static, so all instances share it; it is set true after the first commit and never reset, so
     * every later show call does nothing.
     */
    private static boolean shown = false;

    public static DialogPolicy newInstance() {
        return new DialogPolicy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View rootView = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tvMessage = rootView.findViewById(R.id.text_view_message);
        // The two links are passed as format arguments to the string resource and the result is
        // parsed as HTML; LinkMovementMethod makes the links respond to taps.
        tvMessage.setText(Utils.fromHtml(getString(R.string.permission_to_use_data, "http://wallet-service.example/termsofuse", "http://wallet-service.example/privacy")));
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setTitle(R.string.accept_terms)
            .setView(rootView)
            .setPositiveButton(R.string.i_agree, (dialog, which) -> {
                sendIntent(true);
                dialog.dismiss();
            })
            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                sendIntent(false);
                dialog.dismiss();
            });
        // A back press or an outside touch won't close the dialog, so the user has to choose one
        // of the two buttons.
        setCancelable(false);
        return builder.create();
    }

    /**
     * Skips the broadcast when the fragment is no longer attached to a context.
     */
    private void sendIntent(boolean accept) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(ACCEPT_ACTION);
            intent.putExtra(EXTRA_ACCEPT, accept);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!shown) {
            // Set DialogFragment's private state flags so the dialog can be committed allowing state loss
            try {
                Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
                Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
                mDismissed.setAccessible(true);
                mShownByMe.setAccessible(true);
                mDismissed.setBoolean(this, false);
                mShownByMe.setBoolean(this, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Lets the dialog be added even after the activity has saved its state, at the cost of
            // the dialog not being restored with that state.
            ft.commitAllowingStateLoss();
            shown = true;
        }
    }
}
