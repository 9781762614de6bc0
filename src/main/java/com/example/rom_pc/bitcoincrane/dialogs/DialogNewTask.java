/*
 * Shows a non-cancelable alert announcing a paid task and hands every user action to
 * DialogNewTaskPresenter, which answers through the DialogNewTaskView methods this fragment
 * implements. newInstance stores the task and user id in the arguments, and onCreateDialog binds
 * the presenter to this view and that id before it builds the layout. The checkbox and a long
 * press on the message go to the presenter. The presenter can then switch the positive button
 * between delete and execute styling, open the task URL, show toasts or open the task list.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.PaidAssignmentsActivity;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DialogNewTaskPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogNewTaskView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogNewTask extends DialogFragment implements DialogNewTaskView{

    public static final String USER_ID_EXTRA = "user_id_extra";
    /**
     * Created with each fragment instance, so a recreated fragment gets a fresh presenter that is
     * bound again in onCreateDialog.
     */
    DialogNewTaskPresenter presenter = new DialogNewTaskPresenter();

    private View rootView;
    private TextView tvMessage;
    private TextView tvBonus;
    private CheckBox cbDeleteTask;

    /**
     * The task is stored under a literal key rather than a constant, so the read in onCreateDialog
     * must use the same string.
     */
    public static DialogNewTask newInstance(@NonNull UserTask userTask, String userId) {
        DialogNewTask fragment = new DialogNewTask();
        Bundle args = new Bundle();
        args.putSerializable("kUser_task_extra", userTask);
        args.putString(USER_ID_EXTRA,userId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The presenter is bound before initView attaches listeners, so it already knows this view
        // and the user id when a checkbox or long-click event reaches it.
        String userId = getArguments().getString(USER_ID_EXTRA);
        presenter.onCreate(this,userId);
        final UserTask userTask = (UserTask) getArguments().getSerializable("kUser_task_extra");

        AlertDialog.Builder alertDialog = initView();

        // With a null task the two text views keep their layout defaults, but both buttons still
        // pass that null on to the presenter.
        if(userTask != null) {
            tvMessage.setText(userTask.getTaskText());
            tvBonus.setText(presenter.formatTextBounus(userTask));
        }

            // Each button calls the presenter first and then dismisses, so a view callback fired
            // during that call still finds the dialog.
            alertDialog.setTitle(R.string.new_paid_assignment)
                    .setView(rootView)
                    .setPositiveButton(R.string.execute, (dialog, which) -> {
                        presenter.onPositiveButton(userTask);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.postpone_task, (dialog, which) -> {
                        presenter.onNegativeButton(userTask);
                        dialog.dismiss();});

        // Back presses and outside taps no longer close the dialog, so it ends only through one of
        // the two buttons.
        setCancelable(false);

        return alertDialog.create();
    }

    @NonNull
    private AlertDialog.Builder initView() {

        // The builder is returned unfinished so onCreateDialog can add the title and buttons,
        // while rootView is kept in a field for setView.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        rootView = View.inflate(getContext(),R.layout.dialog_dialog_new_task,null);

        tvMessage = rootView.findViewById(R.id.text_view_message);
        tvBonus = rootView.findViewById(R.id.text_view_bonus);
        cbDeleteTask = rootView.findViewById(R.id.checkbox_delete_task);

        // Method references send checkbox changes and long presses straight to the presenter; the
        // boolean returned by onCopy decides whether the long press is consumed.
        cbDeleteTask.setOnCheckedChangeListener(presenter::onCheckedChangedDeleteTask);
        tvMessage.setOnLongClickListener(presenter::onCopy);

        return alertDialog;
    }

    @Override
    public void showDeleteMode() {

        // AlertDialog creates its buttons only once the dialog is shown, so this works only after
        // the dialog is on screen.
        Button btnPositive = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);

        // удаление
        btnPositive.setTextColor(ContextCompat.getColor(getContext(),android.R.color.holo_red_light));
        btnPositive.setText(R.string.delete);
    }

    @Override
    public void showExecutionMode() {

        // исполнение
        Button btnPositive = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
        btnPositive.setText(R.string.execute);
    }

    @Override
    public void showWebTaskUrl(UserTask userTask) {
        Utils.showChromeTab(getContext(), userTask.getUrlTask(),true);
    }

    @Override
    public void showTaskDeleted() {
        Toast.makeText(getContext(), R.string.task_deleted,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTaskDelayed() {
        Toast.makeText(getContext(), R.string.task_delayed,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsgTextCopyd() {
        Toast.makeText(getContext(), R.string.text_copied,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showListTasks(String userId) {
        // Opens the paid-assignments screen for the given user id.
        startActivity(PaidAssignmentsActivity.instantiate(getContext(),userId));
    }
}
