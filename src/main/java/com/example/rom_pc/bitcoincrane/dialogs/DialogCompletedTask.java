/*
 * Reports a completed task and the bonus paid for it, and can open the task's web page. The
 * UserTask comes in through the arguments and settingMessage puts the bonus into the message. OK
 * closes the dialog; the site-view button opens the task URL through Utils.showChromeTab and then
 * closes.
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

public class DialogCompletedTask extends DialogFragment {
    public static final String TASK_EXTRA = "task_completed_extra";

    public static DialogCompletedTask newInstance( UserTask task ) {
        DialogCompletedTask fragment = new DialogCompletedTask();
        Bundle bundle=new Bundle();
        bundle.putSerializable(TASK_EXTRA,task);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {

        final UserTask task=(UserTask) getArguments().getSerializable(TASK_EXTRA);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View      view =View.inflate(getContext(), R.layout.dialog_message_text,null);
        final TextView   tvM=view.findViewById(R.id.text_view_message);
        settingMessage(task,tvM);

        return builder.
                setTitle(R.string.task_completed).
                setView(view).
                setPositiveButton(R.string.btn_ok, (dialog, id) -> dialog.dismiss()).
                setNegativeButton(R.string.site_view, (dialog, id) -> {
                    showChromeTab(task);
                    dialog.dismiss();
                }).
                create();
    }

    /**
     * With a null task the text view keeps its layout text. Otherwise the bonus is wrapped as
     * dark-grey HTML, so 150 becomes " <font color='#303030'>150</font> ", and the whole resource
     * string is rendered through Utils.fromHtml.
     */
    private void settingMessage( UserTask task, TextView textView ) {

        if ( task != null ) {
            String message=getString(R.string.remuneration_for_fulfilled,fontHtml(task.getBonus()));
            textView.setText(Utils.fromHtml(message));
        }
    }

    /**
     * A null task closes the dialog without opening anything.
     */
    private void showChromeTab( UserTask task ) {
        if ( task != null ) {
            Utils.showChromeTab(getContext(),task.getUrlTask());
        }
    }
    private String fontHtml( long bonus ) {
        return (" <font color='#303030'>"+bonus+"</font> ");
    }
}
