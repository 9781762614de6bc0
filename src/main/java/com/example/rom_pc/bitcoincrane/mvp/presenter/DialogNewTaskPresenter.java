/*
 * Handles a task dialog that has two modes set by a checkbox. In execution mode the positive
 * button marks the task running, saves it under the user id and opens its URL; in delete mode it
 * only reports deletion. The negative button saves the task as it is and reports it delayed.
 * onCreate must supply the user id before either button is used, and long-pressing a text view
 * copies its text.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogNewTaskView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogNewTaskPresenter extends BasePresenter<DialogNewTaskView> {
    /**
     * Mirrors the checkbox; it is false until the checkbox first changes, so the dialog starts in
     * execution mode.
     */
    private boolean onDeleteTask;
    private String userId;

    public void onCheckedChangedDeleteTask(CompoundButton buttonView, boolean isChecked) {
        onDeleteTask = isChecked;
        if (onDeleteTask) {
            getView().showDeleteMode();
        } else {
            getView().showExecutionMode();
        }
    }

    /**
     * Wraps the bonus in a red font tag that is substituted into the per_execution string and
     * rendered as HTML.
     */
    private String fontHtml(long btc) {
        return " <font color='#ff4444'>" + btc +"</font> ";
    }

    public Spanned formatTextBounus(@NonNull UserTask userTask) {
        return Utils.fromHtml(getView().getContext().getString(R.string.per_execution, fontHtml(userTask.getBonus())));
    }

    public void onNegativeButton(UserTask userTask) {
        DbManager.getInstance().saveTask(userId, userTask);
        getView().showTaskDelayed();
    }

    public void onPositiveButton(UserTask userTask) {
        if (!onDeleteTask) {
            // The list is shown and the task saved as running before its URL opens.
            getView().showListTasks(userId);
            userTask.setStatus(UserTask.TASK_RUNNING);
            DbManager.getInstance().saveTask(userId, userTask);
            getView().showWebTaskUrl(userTask);
        } else {
            // Deletion mode makes no database call here; it only tells the view.
            getView().showTaskDeleted();
        }
    }

    public void onCreate(DialogNewTaskView view, String userId) {
        super.onCreate(view);
        this.userId = userId;
    }

    public boolean onCopy(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The view must be a TextView, since its text is what gets copied.
        ClipData clip = ClipData.newPlainText("code", ((TextView) view).getText());
        clipboard.setPrimaryClip(clip);
        getView().showMsgTextCopyd();
        // Returning true marks the event as handled.
        return true;
    }
}
