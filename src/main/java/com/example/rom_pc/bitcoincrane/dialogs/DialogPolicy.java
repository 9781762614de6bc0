/*
 * Shows a non-cancelable terms-and-privacy consent dialog and reports the user's choice to the
 * rest of the app as a local broadcast. onCreateDialog picks the message's string resource using
 * the app checks in Utils, and each button calls sendIntent with true or false before dismissing.
 * The overridden show lets the dialog appear at most once per process, using a static flag, and
 * commits its transaction with state loss allowed.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.lang.reflect.Field;

public class DialogPolicy extends DialogFragment {

    /**
     * Key of the boolean extra on ACCEPT_ACTION broadcasts: true when the user agrees, false when
     * they cancel.
     */
    public static final String EXTRA_ACCEPT = "kAccept";
    public static final String ACCEPT_ACTION = "accept_filter";

    /**
     * Static, so it is shared by every instance. Once show sets it, nothing in this class clears
     * it, so every later show call returns early.
     */
    private static boolean shown = false;

    public static DialogPolicy newInstance() {
        return new DialogPolicy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tViewMessage = view.findViewById(R.id.text_view_message);

        // When neither app check matches, the message keeps whatever text the layout gives it.
        if (Utils.isCraneApp())
            tViewMessage.setText(Utils.fromHtml(getString(R.string.permission_to_use_data, "http://policy.example/termsofuse", "http://policy.example/privacy")));
        else if (Utils.isNewsApp())
            tViewMessage.setText(Utils.fromHtml(getString(R.string.permission_to_use_data_bcn, "http://policy.example/privacy")));

        // Without this, the links in the HTML message would not respond to taps.
        tViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Inflate and set the layout for the dialog and Add action buttons
        builder.setTitle(R.string.accept_terms)
                .setView(view)
                .setPositiveButton(R.string.i_agree, (dialog, id) -> {
                    sendIntent(true);
                    dialog.dismiss();

                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    sendIntent(false);
                    dialog.dismiss();
                });
        // With cancel disabled, back and outside taps do nothing, so the dialog closes only
        // through a button, and a broadcast is attempted first.
        setCancelable(false);

        return builder.create();

    }

    private void sendIntent(boolean acceptStatus) {
        Context context = getContext();
        // After detach there is no context, and the choice is dropped without a broadcast.
        if (context != null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACCEPT_ACTION).putExtra(EXTRA_ACCEPT, acceptStatus));
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        if (shown) {
            return;
        }

        try{
            // This override does not call super.show, so it sets the base class's private
            // dismissed and shown flags by reflection to match the state that show would leave.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            // This local variable shadows the static flag only inside the try block; the
            // assignment after the transaction sets the static field.
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        }catch(NoSuchFieldException | IllegalAccessException e){
            // If the fields cannot be found or set, the stack trace is printed and the dialog is
            // still added.
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss avoids the exception a plain commit throws once the host has saved
        // its state.
        ft.commitAllowingStateLoss();

        shown = true;
    }
}
