/*
 * Shows a one-button alert whose text says time is synchronized with the server, under a title
 * about inexact time. Callers get an instance from newInstance and call show, which sets
 * DialogFragment's private dismissed and shown-by-me flags by reflection and then adds the
 * fragment in a transaction committed with state loss allowed, so it can be requested even after
 * the host has saved its instance state.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.rom_pc.bitcoincrane.R;

import java.lang.reflect.Field;

public class DialogSyncTime extends DialogFragment {
    public static DialogSyncTime newInstance(){
        return new DialogSyncTime();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The view is inflated with a null parent because the AlertDialog supplies its own
        // container through setView.
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = view.findViewById(R.id.text_view_message);
        tvMessage.setText(R.string.time_synchronized_server);

        builder.setTitle(R.string.not_exact_time)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, i) -> dialogInterface.dismiss());

        return builder.create();
    }

    // Marks the fragment as shown via reflection so the transaction can be committed allowing state loss
    @Override
    public void show(FragmentManager fragmentManager, String tag){
        try {
            // These names must match private fields of the DialogFragment in use; if a lookup
            // fails the exception is only printed and the transaction below still runs.
            Field mDismiss = DialogFragment.class.getDeclaredField("mDismissed");
            Field mShownByMe =  DialogFragment.class.getDeclaredField("mShownByMe");
            mDismiss.setAccessible(true);
            mShownByMe.setAccessible(true);
            // The flags are set before the add so they hold the values the fragment would have
            // after a normal show.
            mDismiss.setBoolean(this, false);
            mShownByMe.setBoolean(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // Committing with state loss avoids the exception thrown after the host saved its state,
        // at the cost that this add can be dropped if the host is recreated.
        transaction.commitAllowingStateLoss();
    }
}
