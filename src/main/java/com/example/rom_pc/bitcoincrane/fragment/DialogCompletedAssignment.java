/*
 * Asks the user to confirm that a task was done. On Yes it broadcasts TASK_ACTION locally with the
 * task attached under TASK_EXTRA; No just closes the dialog. The task travels through the fragment
 * arguments set by newInstance and is read back in onCreateDialog.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;

public class DialogCompletedAssignment extends DialogFragment {

    public static final String TASK_ACTION = "task_complited_filter";
    public static final String TASK_EXTRA = "task_complited_extra";

    public DialogCompletedAssignment() {
    }

    /**
     * Storing the task in the arguments lets the framework restore it when the fragment is
     * recreated. onCreateDialog reads these arguments, so the dialog must be created through this
     * method rather than the empty constructor.
     */
    public static DialogCompletedAssignment newInstance(UserTask task) {
        DialogCompletedAssignment fragment = new DialogCompletedAssignment();
        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, task);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments come from newInstance, so the cast matches the serialized UserTask.
        UserTask task = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View vItem = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = vItem.findViewById(R.id.text_view_message);
        tvMessage.setText(R.string.assignment_sent_materials_verification);

        builder.setTitle(R.string.confirm_execution)
                .setView(vItem)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // The broadcast goes out before dismissing. It is skipped if the fragment has
                    // no context.
                    sendIntent(task);
                    dialog.dismiss();
                            }
                )
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }

    private void sendIntent(UserTask task) {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TASK_ACTION).putExtra(TASK_EXTRA, task));
        }
    }
}
