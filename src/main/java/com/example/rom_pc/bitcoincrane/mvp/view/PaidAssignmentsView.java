/*
 * Declares the display operations for a screen of paid tasks, on top of BaseView. It receives a
 * list of UserTask items, toggles the loader and the empty state, and takes the review and
 * completed counts as ready-made strings. Each dialog, browser-tab and mail call receives the
 * UserTask it concerns.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import com.example.rom_pc.bitcoincrane.dao.UserTask;

import java.util.List;

public interface PaidAssignmentsView extends BaseView{

    void showLoader();
    void hideLoader();

    void showViewEmpty();
    void hideViewEmpty();

    void showDialogCompletedAssignment(UserTask userTask);

    void showDialogCompletedTask(UserTask userTask);

    void showDialogStartTask(UserTask userTask);

    void showDialogVerificTask(UserTask userTask);

    void onSetAssignmentsOnReview(String count);
    void onSetCompletedQuests(String count);

    void onDialogNotCompletedTask(UserTask userTask);

    void showChromeTab(UserTask userTask);

    void onSetData(List<UserTask> userTaskArrayList);

    void notifyChengRvAdapter();

    void showDialogIsStartedTask(UserTask userTask);

    void showMsgTextCopyd();

    void sendMailTaskVerific(UserTask userTask);
}
