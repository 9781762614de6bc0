package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.UserTask;

/**
 * Contract for a task dialog: delete or execution mode, task list, delayed and deleted notices,
 * opening a task's URL, and a copied-text message.
 */
public interface DialogNewTaskView extends BaseView {

    void showDeleteMode();

    void showExecutionMode();

    void showListTasks(String userId);

    void showTaskDelayed();

    void showTaskDeleted();

    void showWebTaskUrl(UserTask userTask);

    void showMsgTextCopyd();
}
