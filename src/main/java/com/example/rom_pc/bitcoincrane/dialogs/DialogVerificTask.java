/*
 * Tells the user a task has gone for verification, with an OK button and a button that opens the
 * task's site. newInstance stores the UserTask as a Serializable argument under TASK_EXTRA, and
 * onCreateDialog reads it back for the site button, which opens the task URL through
 * Utils.showChromeTab.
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

public class DialogVerificTask extends DialogFragment {
    public static final String TASK_EXTRA = "task_verific_extra";

    public static DialogVerificTask newInstance(UserTask userTask){
        DialogVerificTask dialog = new DialogVerificTask();
        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, userTask);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments exist only when the fragment was built through newInstance; the task read
        // from them may be null, which the site button checks.
        UserTask userTask = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = view.findViewById(R.id.text_view_message);
        tvMessage.setText(R.string.after_the_system_checks);

        builder.setTitle(R.string.assignment_for_verification)
                .setView(view)
                .setPositiveButton(R.string.btn_ok,
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .setNegativeButton(R.string.site_view, (dialogInterface, i) -> {
                    if(userTask != null) {
                        Utils.showChromeTab(getContext(), userTask.getUrlTask());
                    }
                    dialogInterface.dismiss();
                });

        return builder.create();
    }
}
