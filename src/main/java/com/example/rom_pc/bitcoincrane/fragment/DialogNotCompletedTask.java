/*
 * Tells the user that a task failed verification. The OK button only dismisses, and the second
 * button opens the task's URL in a browser tab. The task arrives through fragment arguments under
 * TASK_EXTRA.
 */
package com.example.rom_pc.bitcoincrane.fragment;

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

public class DialogNotCompletedTask extends DialogFragment {

    public static final String TASK_EXTRA = "task_not_completed_extra";

    public static DialogNotCompletedTask newInstance(UserTask userTask) {
        DialogNotCompletedTask dialog = new DialogNotCompletedTask();
        Bundle arg = new Bundle();
        arg.putSerializable(TASK_EXTRA,userTask);
        dialog.setArguments(arg);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null task is tolerated: the site button then only dismisses.
        UserTask task = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tvMessage = rootView.findViewById(R.id.text_view_message);
        // The message is a fixed string resource; nothing from the task is shown.
        tvMessage.setText(R.string.confirm_the_fulfillment_of_the_assignment);
        builder.setTitle(R.string.assignment_failed_verification)
                .setView(rootView)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .setNegativeButton(R.string.site_view, (dialogInterface, i) -> {
                    if (task != null) {
                        Utils.showChromeTab(getContext(), task.getUrlTask());
                    }
                    dialogInterface.dismiss();
                });
        return builder.create();
    }
}
