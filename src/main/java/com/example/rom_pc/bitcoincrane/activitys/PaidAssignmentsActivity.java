/*
 * Shows the user's paid tasks, with counters for tasks on review and tasks completed. The user id
 * arrives as an extra and goes to the presenter together with the view, then bind starts the work.
 * The presenter is also the adapter's listener, so row taps come back to it. It then calls one of
 * the show methods, each opening the dialog for one task state. Task data comes in through
 * onSetData, and notifyChengRvAdapter redraws the list.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.TasksAdapter;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogCompletedAssignment;
import com.example.rom_pc.bitcoincrane.dialogs.DialogCompletedTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogIsStartedTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogNotCompletedTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogStartTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogVerificTask;
import com.example.rom_pc.bitcoincrane.mvp.presenter.PaidAssignmentsPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.PaidAssignmentsView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

/**
 * The user's paid tasks with their statuses; a tap opens the dialog for the task's next step.
 */
public class PaidAssignmentsActivity extends BaseNavigationBarActivity implements PaidAssignmentsView {

    private static final String USER_ID_EXTRA = "user_id_extra";

    private final PaidAssignmentsPresenter presenter = new PaidAssignmentsPresenter();
    private final TasksAdapter adapter = new TasksAdapter();
    private View vLoader;
    private View viewEmpty;
    private TextView tvOnReview;
    private TextView tvCompleted;

    public static Intent instantiate(Context context, String userId) {
        return new Intent(context, PaidAssignmentsActivity.class).putExtra(USER_ID_EXTRA, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_assignments);
        setupNavigationBar();
        vLoader = findViewById(R.id.vLoader);
        viewEmpty = findViewById(R.id.view_empty);
        tvOnReview = findViewById(R.id.tv_on_review);
        tvCompleted = findViewById(R.id.tv_completed);
        RecyclerView rvTasks = findViewById(R.id.rv_tasks);
        rvTasks.setLayoutManager(new LinearLayoutManager(this));
        // The presenter is set as the listener, so row taps reach it.
        adapter.setListener(presenter);
        rvTasks.setAdapter(adapter);

        // The user id goes in with onCreate, and bind follows once the view is attached. A missing
        // extra passes null.
        presenter.onCreate(this, getIntent().getStringExtra(USER_ID_EXTRA));
        presenter.bind();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoader() {
        vLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        vLoader.setVisibility(View.GONE);
    }

    @Override
    public void showViewEmpty() {
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideViewEmpty() {
        viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showDialogCompletedAssignment(UserTask userTask) {
        // Each dialog is added under a tag named after its class, which is the name it is found by
        // in the fragment manager.
        DialogCompletedAssignment.newInstance(userTask).show(getSupportFragmentManager(), "DialogCompletedAssignment");
    }

    @Override
    public void showDialogCompletedTask(UserTask userTask) {
        DialogCompletedTask.newInstance(userTask).show(getSupportFragmentManager(), "DialogCompletedTask");
    }

    @Override
    public void showDialogStartTask(UserTask userTask) {
        DialogStartTask.newInstance(userTask).show(getSupportFragmentManager(), "DialogStartTask");
    }

    @Override
    public void showDialogVerificTask(UserTask userTask) {
        DialogVerificTask.newInstance(userTask).show(getSupportFragmentManager(), "DialogVerificTask");
    }

    @Override
    public void onDialogNotCompletedTask(UserTask userTask) {
        DialogNotCompletedTask.newInstance(userTask).show(getSupportFragmentManager(), "DialogNotCompletedTask");
    }

    @Override
    public void showDialogIsStartedTask(UserTask userTask) {
        DialogIsStartedTask.newInstance(userTask).show(getSupportFragmentManager(), "DialogIsStartedTask");
    }

    /**
     * Counts arrive as strings and fill the resource's format argument.
     */
    @Override
    public void onSetAssignmentsOnReview(String count) {
        tvOnReview.setText(getString(R.string.assignments_on_review, count));
    }

    @Override
    public void onSetCompletedQuests(String count) {
        tvCompleted.setText(getString(R.string.completed_quests, count));
    }

    @Override
    public void showChromeTab(UserTask userTask) {
        Utils.showChromeTab(this, userTask.getUrlTask(), true);
    }

    @Override
    public void onSetData(List<UserTask> userTaskArrayList) {
        adapter.setUserTasks(userTaskArrayList);
    }

    @Override
    public void notifyChengRvAdapter() {
        // notifyDataSetChanged rebinds every visible row and plays no item animations.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMsgTextCopyd() {
        showToast(R.string.text_copied);
    }

    /**
     * A mail to the task's feedback address, about the task's verification.
     */
    @Override
    public void sendMailTaskVerific(UserTask userTask) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mail. The
        // subject is the verification task and the body is the task text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + userTask.getFeedbackAddr()));
        intent.putExtra(Intent.EXTRA_SUBJECT, userTask.getVerificationTask());
        intent.putExtra(Intent.EXTRA_TEXT, userTask.getTaskText());
        startActivity(Intent.createChooser(intent, getString(R.string.send_for_review)));
    }
}
