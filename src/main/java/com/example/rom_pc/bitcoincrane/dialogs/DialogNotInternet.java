/*
 * Shows a one-button alert saying there is no network connection. The show override adds the
 * fragment with a commit that tolerates state loss. This means the dialog can be requested even
 * after the host activity has saved its state, where a normal commit would throw.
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

public class DialogNotInternet extends DialogFragment {

    public static DialogNotInternet newInstance() {
        return new DialogNotInternet();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());


        View viewDialog = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = viewDialog.findViewById(R.id.text_view_message);
        tvMessage.setText(R.string.dlg_msg_connect_internet);

        alertDialog
                .setTitle(R.string.not_newtwork)
                .setView(viewDialog)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> dialog.dismiss());

        return alertDialog.create();
    }

    /*
    * Sets DialogFragment's internal show flags via reflection and commits
    * allowing state loss, so showing never fails after state is saved.
    * */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The lookups use DialogFragment's private field names. If either name is absent, the
            // exception is printed and the transaction below still runs without the flags being
            // set.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");

            dismissed.setAccessible(true);
            shown.setAccessible(true);
            // These values match what the standard DialogFragment.show assigns before it commits,
            // so later dismiss calls treat the dialog as shown by itself.
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }


        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);

         // If the activity is later recreated from its saved state, this transaction may not be in
         // that state, so the dialog may not come back.
         transaction.commitAllowingStateLoss();
    }
}
