/*
 * Asks whether to continue a task the user has already started, and reports the answer as a local
 * broadcast that carries the task. The positive button broadcasts TASK_ACTION_CONTINUE and the
 * negative button broadcasts TASK_ACTION_DEFER, each with the task under TASK_EXTRA. Any receiver
 * registered with LocalBroadcastManager for those actions in this process can react. The dialog
 * keeps no state beyond its arguments.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class DialogIsStartedTask extends DialogFragment {

    /**
     * Used both as the argument key and as the extra key in the broadcast intent.
     */
    public static final String TASK_EXTRA = "task_isstarted_extra";
    public static final String TASK_ACTION_CONTINUE = "task_isstarted_continue_filter";
    public static final String TASK_ACTION_DEFER = "task_isstarted_defer_filter";


    // Конструктор для присвоения переменной пропсов
    public static DialogIsStartedTask newInstance(UserTask task) {
        DialogIsStartedTask dialog = new DialogIsStartedTask();

        Bundle args = new Bundle();
        args.putSerializable(TASK_EXTRA, task);
        dialog.setArguments(args);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Read once here and captured by both button handlers.
        UserTask task = (UserTask) getArguments().getSerializable(TASK_EXTRA);

        // Используем билдер для помощи в создании диалога
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getContext(), R.layout.dialog_message_text, null);
        TextView tvMsg = dialogView.findViewById(R.id.text_view_message);

        tvMsg.setText(R.string.want_to_postpone_back);

        // Определяем заголовок
        builder.setTitle(R.string.have_already_started_task).setView(dialogView)
                // Определяем кнопки
                .setPositiveButton(R.string.txt_continue, (DialogInterface dialog, int which) -> {
                    sendIntent(task, TASK_ACTION_CONTINUE);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                    sendIntent(task, TASK_ACTION_DEFER);
                    dialog.dismiss();
                });

        return builder.create();

    }

    private void sendIntent(UserTask task, String broadcastAction) {

        Context context = getContext();
        // Without a context no broadcast is sent, for example when a button fires after the
        // fragment has been detached.
        if (context == null) return;

        // Создаем намерение
        Intent intent = new Intent(broadcastAction);
        // The task is put in as a Serializable extra, so receivers read it back with
        // getSerializableExtra under the same key.
        intent.putExtra(TASK_EXTRA, task);

        // Вещаем широковещательнео сообщение
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
