/*
 * Tells the user that a task failed verification and offers to close the dialog or open the task's
 * site in a browser tab. newInstance stores the task in the arguments, and onCreateDialog reads it
 * back when it builds a fixed-text message.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogNotCompletedTask extends DialogFragment {

    public static final String TASK_EXTRA = "task_not_completed_extra";

    public static DialogNotCompletedTask newInstance(UserTask userTask) {
        DialogNotCompletedTask fragment = new DialogNotCompletedTask();
        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, userTask);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A missing or null task is tolerated: the site button then only closes the dialog.
        final UserTask userTask = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        View viewDialog = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = viewDialog.findViewById(R.id.text_view_message);
        tvMessage.setText(R.string.confirm_the_fulfillment_of_the_assignment);

        alertDialog
                .setTitle(R.string.assignment_failed_verification)
                .setView(viewDialog)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.site_view, (dialog, which) -> {
                    if (userTask != null) {
                    // Uses the two-argument overload of showChromeTab, unlike the three-argument
                    // call in DialogNewTask.
                    Utils.showChromeTab(getContext(), userTask.getUrlTask());}
                    dialog.dismiss();
                });


        return alertDialog.create();
    }


}
