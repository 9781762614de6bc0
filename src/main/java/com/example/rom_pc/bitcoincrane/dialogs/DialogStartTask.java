/*
 * Asks the user to start a task that needs materials sent for review. Execute broadcasts the task
 * locally under TASK_ACTION, with the UserTask as a serializable extra, while Postpone only
 * dismisses. newInstance stores the task in the arguments, and onCreateDialog reads it once, so
 * the button handler sends that same object.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;

public class DialogStartTask extends DialogFragment {
    /**
     * Used both as the argument key and as the extra key on the broadcast, so receivers read the
     * task under this name.
     */
    public static final String TASK_EXTRA = "task_start_extra";
    public static final String TASK_ACTION = "task_start_filter";

    public static DialogStartTask newInstance(UserTask task) {
        DialogStartTask fragment = new DialogStartTask();
        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, task);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UserTask userTask = (UserTask) getArguments().getSerializable(TASK_EXTRA);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tViewMessage = view.findViewById(R.id.text_view_message);
        tViewMessage.setText(R.string.send_materials_for_review);

        // Inflate and set the layout for the dialog and Add action buttons
        builder.setTitle(R.string.start_the_task)
                .setView(view)
                .setPositiveButton(R.string.execute, (dialog, id) -> {
                    sendIntent(userTask);
                    dialog.dismiss();

                })
                .setNegativeButton(R.string.postpone_task, (dialog, id) -> {
                    dialog.dismiss();
                });

        // setCancelable is never called here, so the dialog keeps the default and stays
        // cancelable; back or an outside tap closes it without a broadcast.
        return builder.create();
    }

    private void sendIntent(UserTask userTask) {
        Context context = getContext();
        // With no context, which is the case after detach, the task is not broadcast.
        if (context != null)
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TASK_ACTION).putExtra(TASK_EXTRA, userTask));
    }
}
