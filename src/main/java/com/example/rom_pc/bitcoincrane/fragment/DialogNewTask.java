/*
 * Shows a non-cancelable dialog for one user task, which gets the task and a user id through
 * fragment arguments. onCreateDialog first hands this view and the user id to the presenter, then
 * builds the AlertDialog. Button presses, checkbox changes and long presses all go to the
 * presenter, and the show* methods below are how it updates this screen. The show*Mode methods
 * restyle a button of the dialog that onCreateDialog created, so they depend on that dialog
 * already existing.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DialogNewTaskPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogNewTaskView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogNewTask extends DialogFragment implements DialogNewTaskView {

    public static final String USER_ID_EXTRA = "user_id_extra";

    /**
     * Created by the field initializer, so a fragment rebuilt by the system gets a fresh
     * presenter; the Bundle arguments are the state that carries over.
     */
    DialogNewTaskPresenter presenter = new DialogNewTaskPresenter();

    private View rootView;
    private TextView tvMessage;
    private TextView tvBonus;
    private CheckBox cbDeleteTask;


    /**
     * Arguments go into a Bundle so they survive fragment recreation; putSerializable needs
     * UserTask to be Serializable.
     */
    public static DialogNewTask newInstance(@NonNull UserTask userTask,String userId) {
        DialogNewTask newTask = new DialogNewTask();
        Bundle b = new Bundle();
        b.putSerializable("kUser_task_extra", userTask);
        b.putString(USER_ID_EXTRA, userId);
        newTask.setArguments(b);
        return newTask;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment came from newInstance; otherwise getArguments() is null. The view
        // is attached to the presenter before any listener can fire.
        presenter.onCreate(this,getArguments().getString(USER_ID_EXTRA));
        UserTask task = (UserTask) getArguments().getSerializable("kUser_task_extra");
        AlertDialog.Builder builder = initView();

        // With no task, both text views keep their layout defaults, but the button handlers still
        // pass the null task to the presenter.
        if (task != null) {
            tvMessage.setText(task.getTaskText());
            tvBonus.setText(presenter.formatTextBounus(task));
        }

        builder.setTitle(R.string.new_paid_assignment)
                .setView(rootView)

                .setPositiveButton(R.string.execute, (dialogInterface, i) -> {
                    presenter.onPositiveButton(task);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.postpone_task, (dialogInterface, i) -> {
                    presenter.onNegativeButton(task);
                    dialogInterface.dismiss();
                });

        // Back presses and touches outside no longer dismiss the dialog, so it closes only through
        // one of the two buttons.
        setCancelable(false);

        return builder.create();

    }

    @NonNull
    private AlertDialog.Builder initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        rootView = View.inflate(getContext(), R.layout.dialog_dialog_new_task, null);
        tvMessage = rootView.findViewById(R.id.text_view_message);
        tvBonus = rootView.findViewById(R.id.text_view_bonus);
        cbDeleteTask = rootView.findViewById(R.id.checkbox_delete_task);

        // Checkbox toggles reach the presenter, which can then call showDeleteMode or
        // showExecutionMode to restyle the positive button.
        cbDeleteTask.setOnCheckedChangeListener(presenter::onCheckedChangedDeleteTask);

        // onCopy's boolean result tells Android whether the long press was consumed.
        tvMessage.setOnLongClickListener(presenter::onCopy);
        return builder;
    }


    @Override
    public void showDeleteMode() {
        // The positive button turns red and reads delete; getButton returns null until the dialog
        // has been shown.
        Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_red_light));
        button.setText(R.string.delete);
    }

    @Override
    public void showExecutionMode() {
        // Puts back the accent color and the execute label that the builder set at first.
        Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        button.setText(R.string.execute);
    }

    @Override
    public void showWebTaskUrl(UserTask task) {
        Utils.showChromeTab(getContext(), task.getUrlTask(), true);
    }

    @Override
    public void showTaskDeleted() {
        Toast.makeText(getContext(), R.string.task_deleted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTaskDelayed() {
        Toast.makeText(getContext(), R.string.task_delayed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsgTextCopyd() {
        Toast.makeText(getContext(), R.string.text_copied, Toast.LENGTH_SHORT).show();
    }

}
