/*
 * Tells the user that a task has been sent for verification. OK closes the dialog. The other
 * button opens the task's URL with Utils.showChromeTab and then closes the dialog. The task comes
 * from the arguments bundle.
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

public class DialogVerificTask extends DialogFragment {

    /**
     * This key differs from DialogStartTask's, so each dialog reads only the argument stored under
     * its own key.
     */
    public static final String TASK_EXTRA = "task_verific_extra";

    public static DialogVerificTask newInstance(UserTask task) {
        DialogVerificTask dialog = new DialogVerificTask();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TASK_EXTRA, task);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UserTask task = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        ((TextView) view.findViewById(R.id.text_view_message)).setText(R.string.after_the_system_checks);

        builder.setTitle(R.string.assignment_for_verification)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, (dialog, id) -> dialog.dismiss())
                .setNegativeButton(R.string.site_view, (dialog, id) -> {
                    // If no task was stored in the arguments, the site button only closes the
                    // dialog.
                    if (task != null)
                        Utils.showChromeTab(getContext(), task.getUrlTask());
                    dialog.dismiss();
                });
        return builder.create();
    }
}
