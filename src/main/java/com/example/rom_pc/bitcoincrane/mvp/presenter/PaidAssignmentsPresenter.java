/*
 * Shows the current user's paid tasks and moves each task through its statuses in response to
 * dialog buttons. bind loads the task list from DbManager and fills the list, the empty view and
 * two counters on the view. The adapter callbacks only ask the view to open a dialog. The dialog's
 * Start, Continue, Defer or Confirm button then sends a broadcast, and one of the four receivers
 * registered in onCreate handles it. That receiver changes the task's status, saves it under
 * userId and refreshes the list, so onCreate must run before bind and before any dialog is shown.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.rom_pc.bitcoincrane.adapters.TasksAdapter;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogCompletedAssignment;
import com.example.rom_pc.bitcoincrane.dialogs.DialogIsStartedTask;
import com.example.rom_pc.bitcoincrane.dialogs.DialogStartTask;
import com.example.rom_pc.bitcoincrane.mvp.view.PaidAssignmentsView;

import java.util.List;

public class PaidAssignmentsPresenter extends BasePresenter<PaidAssignmentsView>
            implements TasksAdapter.AdapterListener {

    /**
     * Owner of the tasks, used both for loading the list and for every saveTask call; it is null
     * until onCreate sets it.
     */
    private String userId;


    /*====
     * Фильтры для входящих интентов:
     * сюда приходим по клику на Start | Continue | Defer | Confirm
     * */


    public void onCreate(PaidAssignmentsView view, String userId) {
        super.onCreate(view);
        this.userId = userId;

        // Фильтр для подтверждения выполнения
        registerReceiver(brTaskConfirm, new IntentFilter(DialogCompletedAssignment.TASK_ACTION));

        // Фильтр для начала действий onstart
        registerReceiver(brStartTask, new IntentFilter(DialogStartTask.TASK_ACTION));

        // Фильтр для продолжения начатого задания
        registerReceiver(brStartedContinueTask, new IntentFilter(DialogIsStartedTask.TASK_ACTION_CONTINUE));

        // Фильтр для откладывания начатого задания
        registerReceiver(brStartedDeferTask, new IntentFilter(DialogIsStartedTask.TASK_ACTION_DEFER));

    }

    @Override
    public void onDestroy() {

        // Removes exactly the four receiver instances registered in onCreate, so onCreate must
        // have run on this presenter first.
        unregisterReceiver(brTaskConfirm);
        unregisterReceiver(brStartTask);
        unregisterReceiver(brStartedContinueTask);
        unregisterReceiver(brStartedDeferTask);
        super.onDestroy();
    }


    public String getUserId() {
        return userId;
    }




    public void bind() {
        // Both the success path and the error path hide this loader again.
        getView().showLoader();
        DbManager.getInstance().getUserTasks(userId)
                .subscribe(
                        this::onSetDataView,
                        this::onErrorData
                );
    }


    private void onSetDataView(List<UserTask> all) {

        // An empty list shows the empty view and leaves the two counters untouched.
        if (all.isEmpty()) {
            getView().showViewEmpty();

        } else {
            // The counters are computed from the same list before it is handed to the adapter.
            controlerBottomView(all);
            //Показываем непустой список и делаем апдейт адаптера
            getView().onSetData(all);
            getView().hideViewEmpty();
        }
        getView().hideLoader();


    }

    /**
     * Метод меняет кол - во <ASSIGNMENTS ON REVIEW> | <COMPLETED QUESTS> , на основании кол - во тасков
     */
    //Считаем только задания со статусом 2 (на проверке) или 3 (выполнены)
    private void controlerBottomView(List<UserTask> all) {
        // Every task is checked against both statuses and other statuses are ignored, e.g.
        // statuses VERIFICATION, COMPLETED, COMPLETED, RUNNING give "1" on review and "2"
        // completed.
        int asgOnReview = 0;
        int complitedQuests = 0;
        for (UserTask userTask : all) {
            if (userTask.getStatus() == UserTask.TASK_VERIFICATION) asgOnReview++;
            if (userTask.getStatus() == UserTask.TASK_COMPLETED) complitedQuests++;

        }
        String onReviewCount = String.valueOf(asgOnReview);
        String compQuestsCount = String.valueOf(complitedQuests);
        getView().onSetAssignmentsOnReview(onReviewCount);
        getView().onSetCompletedQuests(compQuestsCount);


    }

    private void onErrorData(Throwable e) {
        // A load failure shows the same empty view as an empty list.
        getView().showViewEmpty();
        getView().hideLoader();
    }




    @Override
    public void onConfirmTask(UserTask task) {
        // None of these callbacks changes a task; they only ask the view to open the matching
        // dialog, and status changes arrive later through the receivers below.
        getView().showDialogCompletedAssignment(task);
    }

    @Override
    public void onStartTask(UserTask task) {
        getView().showDialogStartTask(task);
    }

    @Override
    public void onIsStartedTask(UserTask task) {

        //Показать пользователю диалог с двумя кнопками CONTINUE | DEFER
        getView().showDialogIsStartedTask(task);

    }

    @Override
    public void onVerificTask(UserTask task) {

        //Показать пользователю диалог с двумя кнопками COMPLETED | NOT COMPLETED
        getView().showDialogVerificTask(task);

    }

    @Override
    public void onCompletedTask(UserTask task) {

        getView().showDialogCompletedTask(task);

    }

    @Override
    public void onNotCompletedTask(UserTask task) {

        getView().onDialogNotCompletedTask(task);
    }


    @Override
    public void onSendMail(UserTask task) {

        getView().sendMailTaskVerific(task);


    }

    @Override
    public void onCopy(CharSequence text) {
        // Puts the text on the system clipboard with the fixed label "text", replacing whatever
        // was there, then tells the user.
        ClipboardManager clipboard = (ClipboardManager) getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        getView().showMsgTextCopyd();
    }

    /**
     * Выполняем при нажатии на defer: статус 0, сохраняем в БД и обновляем адаптер
     */
    private void onUpdDeferStatus(UserTask task) {
        // Changes the task object in place, saves it for this user and redraws the list, so the
        // adapter's row shows the new status without reloading.
        task.setStatus(UserTask.TASK_PENDING);
        DbManager.getInstance().saveTask(userId, task);
        getView().notifyChengRvAdapter();
    }

    private void onUpdConfirmStatus(UserTask task) {
        // A task sent for confirmation becomes a verification task, which counts toward the
        // on-review number on the next bind.
        task.setStatus(UserTask.TASK_VERIFICATION);
        DbManager.getInstance().saveTask(userId, task);
        getView().notifyChengRvAdapter();
    }


    private void onUpdRunStatus(UserTask task) {
        //1. Ставим статус "выполняется" и пересохраняем в БД
        task.setStatus(UserTask.TASK_RUNNING);
        // The status is saved and the list redrawn before the task's link is opened, so the row
        // already shows the task as running when the user returns.
        DbManager.getInstance().saveTask(userId, task);


        //2. Обновляем список, чтобы отобразить новый статус
        getView().notifyChengRvAdapter();

        //3. Переходим по ссылке задания
        getView().showChromeTab(task);


    }


    private void showChromrTab(UserTask task) {
        // Continue keeps the task's status as it is and only opens the link again.
        getView().showChromeTab(task);

    }


    // DEFER: откладываем начатое задание
    private BroadcastReceiver brStartedDeferTask = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each receiver reads the task from the intent under the key of the dialog that sent
            // it and passes it to the matching status update.
            UserTask task = (UserTask) intent.getSerializableExtra(DialogIsStartedTask.TASK_EXTRA);
            onUpdDeferStatus(task);

        }
    };

    // CONTINUE: снова открываем ссылку начатого задания
    private BroadcastReceiver brStartedContinueTask = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserTask task = (UserTask) intent.getSerializableExtra(DialogIsStartedTask.TASK_EXTRA);
            // Continue changes no status, so nothing is saved here.
            showChromrTab(task);

        }
    };

    // START: запускаем задание
    private BroadcastReceiver brStartTask = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserTask task = (UserTask) intent.getSerializableExtra(DialogStartTask.TASK_EXTRA);
            // Start sets the task running, saves it and opens its link.
            onUpdRunStatus(task);

        }
    };

    // CONFIRM: отправляем задание на проверку
    private BroadcastReceiver brTaskConfirm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserTask task = (UserTask) intent.getSerializableExtra(DialogCompletedAssignment.TASK_EXTRA);
            // Confirm moves the task to verification and saves it.
            onUpdConfirmStatus(task);

        }
    };

}
