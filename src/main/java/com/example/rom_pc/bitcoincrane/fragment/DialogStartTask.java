/*
 * Asks the user to confirm starting a task. The UserTask is passed in through the arguments bundle
 * as a Serializable. On Execute it is sent in a local broadcast under TASK_ACTION, with the task
 * stored under TASK_EXTRA. Postpone only closes the dialog.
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

public class DialogStartTask extends DialogFragment {

    public static final String TASK_ACTION = "task_start_filter";
    /**
     * The same key names the task both in the arguments bundle and in the broadcast extra, so
     * receivers read it with getSerializableExtra(TASK_EXTRA).
     */
    public static final String TASK_EXTRA = "task_start_extra";

    public static DialogStartTask newInstance(UserTask task) {
        DialogStartTask dialog = new DialogStartTask();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TASK_EXTRA, task);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lambda below captures this reference, so the task that gets broadcast is the one
        // read when the dialog was created.
        UserTask task = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_message_text, null);
        ((TextView) view.findViewById(R.id.text_view_message)).setText(R.string.send_materials_for_review);

        builder.setTitle(R.string.start_the_task)
                .setView(view)
                .setPositiveButton(R.string.execute, (dialog, id) -> {
                    sendIntent(task);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.postpone_task, (dialog, id) -> dialog.dismiss());
        return builder.create();
    }

    private void sendIntent(UserTask task) {
        Context context = getContext();
        // When the fragment is detached there is no context and nothing is sent, but the click
        // handler still dismisses the dialog.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TASK_ACTION)
                    .putExtra(TASK_EXTRA, task));
        }
    }
}
