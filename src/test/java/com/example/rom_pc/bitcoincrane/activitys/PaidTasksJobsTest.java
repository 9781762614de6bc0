/*
 * Drives the paid-task flow against the local backend for a fresh random user. A push intent to
 * SplashActivity reaches MainActivity, which offers the task. The task list then moves the task
 * through the stored statuses the code polls: 0 new, 1 in progress and 2 under review, with 3 for
 * approved and 4 for failed. A main-screen start that finds approved tasks, or tasks long under
 * review, shows one reward dialog for their summed bonus and deletes them from users/<id>/tasks.
 * task() and status() write and read those records by path.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/**
 * J9: a paid task from a push, the task list, and the bonus for a completed task.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidTasksJobsTest {

    private static final String URL = "https://shop.example/apps/crane";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new random id for each instance keeps every test's seeded tasks and statuses under its own
     * users/<me> path.
     */
    private final String me = UUID.randomUUID().toString();

    @Before
    public void setUp() {
        StartJobTest.newProcess();
    }

    @Test
    public void aPushedTaskIsExecutedMovedThroughItsStatusesAndPaid() {
        // The user is signed in and on the main screen before the push arrives, so the push is
        // handled for an existing account.
        Ui.started(StartJobTest.acceptAndSignIn(app, me), MainActivity.class);
        // the push opens the launcher with the task
        Intent push = new Intent(app, SplashActivity.class)
                .putExtra("artificial_id", "task-j9").putExtra("feedback_addr", "tasks@support.example")
                .putExtra("task_text", "Install the wallet app").putExtra("task_bonus", "250")
                .putExtra("url_task", URL).putExtra("verification", "screenshot");
        // Every task field travels as a string extra. task_bonus "250" is the amount checked later
        // in the reward dialog, and feedback_addr becomes the mailto address of the proof mail.
        MainActivity main = Ui.started(Ui.start(SplashActivity.class, push), MainActivity.class);
        Dialog offer = Ui.dialog(main, "DialogNewTask");
        assertTrue(Ui.allText(offer.getWindow().getDecorView()).contains("Install the wallet app"));
        Ui.press(offer, DialogInterface.BUTTON_POSITIVE);
        // Accepting the offer writes status 1 asynchronously, so the read is polled rather than
        // checked once.
        await(() -> status() == 1);
        // the task's page opens over the task list (the last started comes first)
        assertEquals(URL, shadowOf(main).getNextStartedActivity().getDataString());

        PaidAssignmentsActivity list = Ui.started(main, PaidAssignmentsActivity.class);
        await(() -> Ui.withText(Ui.root(list), "in progress") != null);
        // continue reopens the task's page, defer puts it back to new
        Ui.tapText(Ui.root(list), "Install the wallet app");
        // An in-progress row opens DialogIsStartedTask, whose positive button reopens the URL
        // without changing the status.
        Ui.press(Ui.dialog(list, "DialogIsStartedTask"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(URL, shadowOf(list).getNextStartedActivity().getDataString());
        Ui.tapText(Ui.root(list), "Install the wallet app");
        // The negative button defers the task, so both the row label and the stored status must
        // return to new, 0.
        Ui.press(Ui.dialog(list, "DialogIsStartedTask"), DialogInterface.BUTTON_NEGATIVE);
        await(() -> Ui.withText(Ui.root(list), "new") != null && status() == 0);
        // start it again, then confirm it is done: it goes to review
        Ui.tapText(Ui.root(list), "Install the wallet app");
        // A row at status 0 opens DialogStartTask instead, whose positive button opens the page
        // and sets status 1 again.
        Ui.press(Ui.dialog(list, "DialogStartTask"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(URL, shadowOf(list).getNextStartedActivity().getDataString());
        await(() -> status() == 1);
        // vConfirm opens the completion dialog, and confirming it moves the task to 2, shown as
        // "under review".
        Ui.root(list).findViewById(R.id.vConfirm).performClick();
        Ui.press(Ui.dialog(list, "DialogCompletedAssignment"), DialogInterface.BUTTON_POSITIVE);
        await(() -> Ui.withText(Ui.root(list), "under review") != null && status() == 2);
        // With verification "screenshot", this button sends the proof by mail: the started intent
        // wraps a mailto intent in EXTRA_INTENT, addressed to the push's feedback_addr.
        list.findViewById(R.id.btn_confirmation).performClick();
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:tasks@support.example", mail.getDataString());

        // the task is approved; the next main-screen start pays its bonus
        ReferralJobsTest.put("users/" + me + "/tasks/task-j9/status", "3");
        // A plain start with no task extras, so the payout comes from the approved status read at
        // start, not from a push.
        MainActivity next = Ui.started(Ui.start(SplashActivity.class, new Intent(app, SplashActivity.class)), MainActivity.class);
        Dialog reward = waitDialog(next, "dialogQuestReward");
        assertTrue(Ui.allText(reward.getWindow().getDecorView()).contains("250"));
        Ui.press(reward, DialogInterface.BUTTON_POSITIVE);
        TextView balance = next.findViewById(R.id.tv_balance);
        // The 1800 starting balance plus the 250 bonus gives 2050, shown with a grouping
        // separator.
        await(() -> balance.getText().toString().equals("2,050"));
        // Paying the only task deletes the whole tasks node, which the backend reports as the text
        // null.
        assertEquals("null", LocalBackend.get("backend.example/users/" + me + "/tasks.json"));
    }

    @Test
    public void completedAndLongReviewedTasksArePaidAndTheListShowsTheRestByStatus() {
        long now = System.currentTimeMillis();
        // Seeded before sign-in. done (3, bonus 100) and old-review (2, bonus 20, four days old)
        // are paid, giving the 120 checked below, while review (2, bonus 5000, dated now) and
        // failed (4) stay.
        task("done", 3, 100, now);
        task("old-review", 2, 20, now - 4 * 24 * 3600_000L);
        task("review", 2, 5000, now);
        task("failed", 4, 7, now);
        MainActivity main = Ui.started(StartJobTest.acceptAndSignIn(app, me), MainActivity.class);
        assertTrue(Ui.allText(waitDialog(main, "dialogQuestReward").getWindow().getDecorView()).contains("120"));
        // the paid tasks are removed one request after the other
        await(() -> !LocalBackend.get("backend.example/users/" + me + "/tasks.json").contains("old-review"));
        // Read only once old-review is gone.
        String left = LocalBackend.get("backend.example/users/" + me + "/tasks.json");
        // The quotes around done and review match whole keys; an unquoted review would also match
        // old-review.
        assertTrue(left, !left.contains("\"done\"") && left.contains("\"review\"") && left.contains("failed"));

        main.findViewById(R.id.btnQuest).performClick();
        PaidAssignmentsActivity list = Ui.started(main, PaidAssignmentsActivity.class);
        TextView onReview = list.findViewById(R.id.tv_on_review);
        // Only the fresh review task counts, and Completed is 0 because the done task was deleted
        // once paid.
        await(() -> onReview.getText().toString().equals("On review: 1"));
        assertEquals("Completed: 0", ((TextView) list.findViewById(R.id.tv_completed)).getText().toString());
        // Each row opens a dialog chosen by its status: 2 gives DialogVerificTask and 4 gives
        // DialogNotCompletedTask.
        Ui.tapText(Ui.root(list), "task review");
        Ui.dialog(list, "DialogVerificTask");
        Ui.tapText(Ui.root(list), "task failed");
        Ui.dialog(list, "DialogNotCompletedTask");
    }

    private void task(String id, int status, long bonus, long date) {
        // taskText is "task <id>", the label the list is tapped by; date is in epoch milliseconds
        // and sets the task's age under review.
        ReferralJobsTest.put("users/" + me + "/tasks/" + id, String.format("{\"artificialId\":\"%s\",\"status\":%d,"
                + "\"bonus\":%d,\"date\":%d,\"taskText\":\"task %s\",\"urlTask\":\"%s\"}", id, status, bonus, date, id, URL));
    }

    private int status() {
        // A missing node comes back as null and maps to -1, so a poll waiting for 0, 1 or 2 keeps
        // waiting.
        String status = LocalBackend.get("backend.example/users/" + me + "/tasks/task-j9/status.json").trim();
        return status.equals("null") ? -1 : Integer.parseInt(status);
    }

    static Dialog waitDialog(AppCompatActivity activity, String tag) {
        // Polls the support fragment manager until a fragment with the tag is attached, since such
        // dialogs appear only after loading.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return Ui.dialog(activity, tag);
    }
}
