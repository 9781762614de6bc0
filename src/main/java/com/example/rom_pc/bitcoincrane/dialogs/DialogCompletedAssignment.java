/*
 * Asks the user to confirm that a task was done. On Yes it broadcasts locally under TASK_ACTION,
 * with the UserTask in TASK_EXTRA; No just closes the dialog. The task travels from newInstance
 * through the arguments to the Yes handler.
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

public class DialogCompletedAssignment extends DialogFragment {
    public static final String TASK_ACTION   = "task_complited_filter";
    public static final String TASK_EXTRA = "task_complited_extra";

    public static DialogCompletedAssignment newInstance( UserTask userTask ) {

        DialogCompletedAssignment fragment = new DialogCompletedAssignment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(TASK_EXTRA,userTask);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        // Read once when the dialog is built and captured by the Yes handler, so the broadcast
        // carries the task taken from the arguments.
        final UserTask task=(UserTask) getArguments().getSerializable(TASK_EXTRA);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View      view =View.inflate(getContext(), R.layout.dialog_message_text,null);
        TextView      textView=view.findViewById(R.id.text_view_message);
        textView.setText(R.string.assignment_sent_materials_verification);
        return builder.
                setTitle(R.string.confirm_execution).
                setView(view).setPositiveButton(R.string.yes, (dialog, id) -> {
                    sendIntent(task);
                    dialog.dismiss();
                }).
                setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss()).
                create();
    }

    /**
     * Nothing is sent once the fragment has lost its context. The task goes in as a Serializable
     * extra under TASK_EXTRA, the same key that is used for the arguments.
     */
    private void sendIntent( UserTask task ) {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(TASK_ACTION).putExtra(TASK_EXTRA,task));
        }
    }
}
