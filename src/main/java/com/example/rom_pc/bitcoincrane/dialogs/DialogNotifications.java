/*
 * Edits two notification switches, one for reminders and one for sound, stored as a CfgNotifi
 * through Cache. The saved settings are read when the dialog is built and written back only when
 * OK is pressed. Because the dialog is not cancelable, OK is the only way to close it, and every
 * close saves the current switch states.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.CfgNotifi;
import com.example.rom_pc.bitcoincrane.utils.Cache;

public class DialogNotifications extends DialogFragment {

    public static DialogNotifications newInstance() {
        return new DialogNotifications();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());


        View viewDialog = View.inflate(getContext(), R.layout.dialog_notifications, null);


        final SwitchCompat cbNotific = viewDialog.findViewById(R.id.switchRem);
        final SwitchCompat cbSound = viewDialog.findViewById(R.id.switchSound);


        // The same object is captured by the OK lambda, which changes its two flags and saves it,
        // so any other fields it holds are written back as loaded.
        final CfgNotifi notifi = getSetting();

        cbNotific.setChecked(notifi.isNotific());
        cbSound.setChecked(notifi.isSound());

        alertDialog
                .setTitle(R.string.notifications)
                .setView(viewDialog)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                    notifi.setNotific(cbNotific.isChecked());
                    notifi.setSound(cbSound.isChecked());

                    saveSetting(notifi);

                    dialog.dismiss();
                });

        setCancelable(false);

        return alertDialog.create();
    }

    /**
     * When nothing is cached yet, a new CfgNotifi is returned, so a first run shows that class's
     * default flags.
     */
    private CfgNotifi getSetting() {
        Cache<CfgNotifi> cache = new Cache<>(CfgNotifi.class, getContext());
        CfgNotifi settings = cache.getCache();
        if (settings == null){
            return new CfgNotifi();
        }
        return settings;
    }

    private void saveSetting(CfgNotifi data) {
        Cache<CfgNotifi> cache = new Cache<>(CfgNotifi.class,getContext());
        // A new Cache is built the same way as in getSetting, with the same class and context.
        cache.sava(data);
    }

}
