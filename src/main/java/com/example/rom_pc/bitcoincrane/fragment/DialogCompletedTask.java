/*
 * Shows an alert dialog reporting that a UserTask is finished, with the task's bonus highlighted
 * inside an HTML message and a second button that opens the task's URL. newInstance stores the
 * task in the fragment arguments, and onCreateDialog reads it back, fills the message through
 * settingMessage and wires up the buttons. Both helpers do nothing when the task is null.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogCompletedTask extends DialogFragment {
    public static final String TASK_EXTRA = "task_completed_extra";

    /**
     * Use this factory rather than the constructor: the task travels in the argument Bundle, which
     * the framework keeps when it re-creates the fragment.
     */
    public static DialogCompletedTask newInstance(UserTask task) {

        DialogCompletedTask fragment = new DialogCompletedTask();
        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, task);
        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This is null if newInstance was given a null task; settingMessage and showChromeTab
        // check for that.
        final UserTask task = (UserTask) getArguments().getSerializable(TASK_EXTRA);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        final TextView tvMessage = view.findViewById(R.id.text_view_message);

        settingMessage(task, tvMessage);

        builder
                .setTitle(R.string.task_completed)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .setNegativeButton(R.string.site_view, (dialogInterface, i) -> {
                    showChromeTab(task);
                    dialogInterface.dismiss();
                });
        return builder.create();
    }

    private void settingMessage(UserTask task, TextView tvMessage) {
        // With a null task the text view keeps whatever the layout gave it.
        if (task != null) {
            tvMessage.setText(Utils.fromHtml(getString(R.string.remuneration_for_fulfilled, fontHtml(task.getBonus()))));
        }
    }

    private void showChromeTab(UserTask task) {
        if (task != null) {
            Utils.showChromeTab(getContext(), task.getUrlTask());
        }
    }

    /**
     * The spaces on both sides keep the number apart from the words of the format string, e.g. a
     * bonus of 250 gives " <font color=...>250</font> ".
     */
    private String fontHtml(long val) {
        return " <font color='#303030'>" + val + "</font> ";
    }

}
