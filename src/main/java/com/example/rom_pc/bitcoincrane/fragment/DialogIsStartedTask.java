/*
 * Asks whether a task already started should be continued or postponed, and sends the choice as a
 * local broadcast that carries the task. newInstance stores the UserTask as a Serializable
 * argument and onCreateDialog reads it back. The two buttons send an Intent with
 * TASK_ACTION_CONTINUE or TASK_ACTION_DEFER and the task under TASK_EXTRA, then dismiss. Receivers
 * must register with LocalBroadcastManager for these action strings.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;

public class DialogIsStartedTask extends DialogFragment {

    /**
     * Used as the key both in the arguments bundle and for the broadcast extra.
     */
    public static final String TASK_EXTRA = "task_isstarted_extra";
    public static final String TASK_ACTION_CONTINUE = "task_isstarted_continue_filter";
    public static final String TASK_ACTION_DEFER = "task_isstarted_defer_filter";

    public static DialogIsStartedTask newInstance(UserTask userTask) {

        DialogIsStartedTask dialogIsStartedTask = new DialogIsStartedTask();

        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, userTask);
        dialogIsStartedTask.setArguments(args);

        return dialogIsStartedTask;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        UserTask userTask = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);

        TextView tvMessage = view.findViewById(R.id.text_view_message);
        tvMessage.setText(R.string.want_to_postpone_back);

        // Closing the dialog any other way, such as with the back button, sends neither broadcast.
        builder.setTitle(R.string.have_already_started_task)
                .setView(view)
                .setPositiveButton(R.string.txt_continue, (dialogInterface, i) -> {
                    sendIntent(userTask, TASK_ACTION_CONTINUE);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.postpone_task, (dialogInterface, i) -> {
                    sendIntent(userTask, TASK_ACTION_DEFER);
                    dialogInterface.dismiss();
                });

        return builder.create();
    }

    /**
     * Without a context (fragment detached) nothing is sent and no error is raised.
     */
    private void sendIntent(UserTask userTask, String action){

        Context ctx = getContext();

        if (ctx != null) {

            LocalBroadcastManager.getInstance(ctx)
                    .sendBroadcast(new Intent(action)
                            .putExtra(TASK_EXTRA, userTask));

        }
    }
}
