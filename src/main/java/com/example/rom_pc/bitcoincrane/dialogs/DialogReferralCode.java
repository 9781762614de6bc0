/*
 * Shows the user's referral code and a store install link that carries the code as its referrer,
 * and lets the user copy either one or share the link. onCreateDialog builds the link once into
 * the link field, which the share and copy handlers reuse. A click or long click on the code or
 * link view copies that view's text to the clipboard, shows a toast and reports the action to
 * Analytics.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.ReferrerTrecking;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogReferralCode extends DialogFragment {
    private static final String USER_ID_EXTRA = "kUser_id_extra";

    /**
     * Set in onCreateDialog; the share and link-copy handlers read it, so they depend on the
     * dialog having been created first.
     */
    private String link;

    public static DialogReferralCode newInstance(String userId){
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
        String userId = getArguments().getString(USER_ID_EXTRA);
        // The referrer is REFERRER_PREFIX plus the user id. For example, id 42 gives
        // referrer=coincoderef42.
        link = String.format("https://play.google.com/store/apps/details?id=%s&referrer=%s", "com.bitcoin.crane.money", ReferrerTrecking.REFERRER_PREFIX + userId);
        View view = View.inflate(getContext(), R.layout.dialog_refcode, null);
        TextView tvCode = view.findViewById(R.id.tv_code);
        Button btnShare = view.findViewById(R.id.btn_link_share);
        TextView tvLink = view.findViewById(R.id.tv_ref_link);

        tvCode.setOnClickListener(v -> onCopyCode(v));
        // onCopyCode returns true, so the long press is consumed and no further long-click
        // handling runs.
        tvCode.setOnLongClickListener(v -> onCopyCode(v));
        tvCode.setText(userId);
        tvLink.setOnClickListener(v -> onCopyLink(v));
        tvLink.setOnLongClickListener(v -> onCopyLink(v));
        tvLink.setText(Utils.fromHtml(String.format("<u>%s</u>", link)));
        btnShare.setOnClickListener(v -> onShareLink(v));
        builder.setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());

        return builder.create();
    }

    private void onShareLink(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        // The chooser lets the user pick the target app each time. The share is tracked as soon as
        // the chooser starts, whether or not a target is picked.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.dialog_title_share)));
        Analytics analytics = Analytics.newInstance(getContext());
        analytics.trackShareRefLink(link);
    }

    private boolean onCopyLink(View v) {
        copy((TextView)v);
        Toast.makeText(getContext(), R.string.link_copied, Toast.LENGTH_LONG).show();
        Analytics analytics = Analytics.newInstance(getContext());
        analytics.trackCopyRefLink(link);

        // The return value matters only for the long-click listener; the plain click lambda
        // ignores it.
        return true;
    }

    private boolean onCopyCode(View v) {
        TextView tvCode = (TextView) v;
        copy(tvCode);
        Toast.makeText(getContext(), R.string.copy_msg, Toast.LENGTH_LONG).show();
        // The code is read back from the view, which holds the user id set in onCreateDialog.
        String refCode = tvCode.getText().toString();
        Analytics analytics = Analytics.newInstance(getContext());
        analytics.trackCopyRefCode(refCode);

        return true;

    }

    /**
     * Used for both the code and the link: the view's current text becomes a plain-text clip
     * labeled "code".
     */
    private void copy(TextView v) {
        android.content.ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code",v.getText());
        clipboard.setPrimaryClip(clip);
    }
}
