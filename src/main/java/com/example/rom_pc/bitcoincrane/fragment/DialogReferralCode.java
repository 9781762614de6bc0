/*
 * Displays the user ID passed to newInstance as a referral code in a dialog with an OK button. A
 * tap or a long press on the code copies it to the clipboard and confirms with a toast.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rom_pc.bitcoincrane.R;

public class DialogReferralCode extends DialogFragment {
    private static final String USER_ID_EXTRA = "kUser_id_extra";

    public static DialogReferralCode newInstance(String userId) {
        DialogReferralCode dialog = new DialogReferralCode();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID_EXTRA, userId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Arguments must come from newInstance, because they are read here without a null check.
        String userId = getArguments().getString(USER_ID_EXTRA);

        View rootView = View.inflate(getContext(), R.layout.dialog_refcode, null);
        TextView tvCode = rootView.findViewById(R.id.tv_code);
        tvCode.setOnClickListener(view -> onCopy(view));
        tvCode.setOnLongClickListener(view -> onCopy(view));
        tvCode.setText(userId);

        builder
        .setView(rootView)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    /**
     * Copies whatever text the tapped view shows, under the clip label "code". Returning true
     * marks a long press as consumed, so it doesn't also trigger the click handler.
     */
    final boolean onCopy(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", ((TextView)view).getText());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), R.string.copy_msg, Toast.LENGTH_LONG).show();
        return true;
    }
}
