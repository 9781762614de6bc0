/*
 * Drives the app from its launcher screen under Robolectric. It replays user steps given as a
 * property and prints every screen, dialog and popup that appears. Two parallel deques hold the
 * open screens and the intent each one was started for. open pushes onto both. settle pops both
 * when the top screen finishes, hands its result to the screen below, and follows any new start.
 * Every step ends with settle, so the next step always sees the screen that is now on top.
 */
package com.example.rom_pc.bitcoincrane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as its users run it, with Robolectric as the Android host and the local server
 * in-process: `mvn -B test -Dtest=Launch -Dsteps="tap I agree;tap Withdraw"`. It prints each
 * screen and dialog that opens, and plays the user's steps in order: `tap TEXT`, `menu TITLE`,
 * `tap ROW > DESCRIPTION`, `type ID=TEXT`, `popup TEXT`, `scan TEXT`, `back`.
 * Not one of the tests: its name matches none of Surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The open screens, the top last, each with the caller waiting for its result. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Has one entry per screen in screens. It holds the intent the caller used when it asked for a
     * result, or an empty Intent with no component when nobody waits. settle checks the component
     * to tell the two apart.
     */
    private final Deque<Intent> requests = new ArrayDeque<>();
    /**
     * Holds the last permission request that was already granted, so that later calls to settle do
     * not answer the same request again.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the server first, because LocalBackend.server publishes its URL as the property
        // the app reads.
        LocalBackend.server();
        // The account comes from -Daccount, with a default when the property is absent.
        System.setProperty("bitcoincrane.account", System.getProperty("account", "user@example.com"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("androidId", "5f2a9c3e7b1d4a60"));
        // Registers Firebase's init provider by hand, as a content provider declared in the
        // manifest would be, so that Firebase is set up before the first screen runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Opens the first activity that answers the launcher intent. get(0) throws if there is
        // none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        open(main.setClassName(app, launcher.activityInfo.name), null);

        // Steps are separated by semicolons, and blank steps are skipped. Once every screen has
        // closed, the remaining steps are skipped too.
        for (String step : System.getProperty("steps", "").split(";")) {
            String command = step.trim();
            if (command.isEmpty() || screens.isEmpty()) continue;
            System.out.println("> " + command);
            try {
                if (command.startsWith("tap ")) {
                    View shown = shown();
                    // "tap ROW > DESCRIPTION": the icon button in the row that shows the text
                    String[] target = command.substring(4).split(" > ", 2);
                    // With no " > " in the step, target has one element, and the whole text is
                    // tapped on the shown dialog or screen.
                    if (target.length == 2) {
                        shown = Ui.withText(shown, target[0]);
                        // Climbs from the text's view towards the root until it reaches an
                        // ancestor whose subtree holds the described view. It stops at null if no
                        // ancestor does.
                        while (shown != null && Ui.described(shown, target[1]) == null) {
                            shown = shown.getParent() instanceof View ? (View) shown.getParent() : null;
                        }
                    }
                    if (shown == null) throw new AssertionError("no \"" + target[1] + "\" around \"" + target[0] + "\"");
                    Ui.tapText(shown, target[target.length - 1]);
                } else if (command.startsWith("menu ")) {
                    Menu menu = shadowOf(top()).getOptionsMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        // Titles are compared ignoring case, so "menu settings" matches an item
                        // titled "Settings".
                        if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(command.substring(5))) {
                            shadowOf(top()).clickMenuItem(menu.getItem(i).getItemId());
                        }
                    }
                } else if (command.startsWith("type ")) {
                    String[] field = command.substring(5).split("=", 2);
                    // Looks the id name up in the app's resources first. A result of 0 means the
                    // name was not found, and the lookup falls back to the platform's own ids.
                    int id = top().getResources().getIdentifier(field[0], "id", top().getPackageName());
                    View view = shown().findViewById(id != 0 ? id : top().getResources().getIdentifier(field[0], "id", "android"));
                    if (view instanceof DatePicker) {
                        // The date must be in ISO form (year-month-day). DatePicker counts months
                        // from zero, so one is subtracted.
                        LocalDate date = LocalDate.parse(field[1]);
                        ((DatePicker) view).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
                    } else {
                        ((TextView) view).setText(field[1]);
                    }
                } else if (command.startsWith("popup ")) {
                    Ui.tapPopup(command.substring(6));
                } else if (command.startsWith("scan ")) {
                    Ui.scan(top(), command.substring(5));
                } else if (command.equals("back")) {
                    top().onBackPressed();
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            settle();
        }
    }

    private Activity top() {
        return screens.peekLast();
    }

    private void open(Intent intent, Intent request) {
        // setup takes the new activity through create, start and resume before it is pushed.
        Activity activity = Robolectric.buildActivity(Ui.classOf(intent), intent).setup().get();
        screens.addLast(activity);
        requests.addLast(request == null ? new Intent() : request);
        settle();
    }

    /**
     * Runs the main looper 4 s (a claim shows its reward 3.2 s before the next screen), then follows
     * the screens that opened or closed, and prints the top one.
     */
    private void settle() {
        // 200 rounds of 20 ms advance the main looper by 4 s. Each 10 ms sleep gives background
        // threads real time, about 2 s in total.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        // Compares by identity, so only a request object that has not been answered before is
        // granted.
        if (asked != null && asked != answered) {
            // the user allows what the app asks for
            answered = asked;
            shadowOf(top.getApplication()).grantPermissions(asked.requestedPermissions);
            // An all-zero results array means every permission was granted, because
            // PERMISSION_GRANTED is 0. settle then runs again and returns, so the screen is
            // printed only once.
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            settle();
            return;
        }
        // each start is recorded in both queues, a plain start with no request code
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) shadowOf(top).getNextStartedActivity();
        // Starts without a component, such as implicit intents, are drained but not opened. A
        // plain start is listed with a negative request code, so no result is sent back for it.
        if (started != null && started.intent.getComponent() != null) {
            open(started.intent, started.requestCode >= 0 ? started.intent : null);
            return;
        }
        if (top.isFinishing()) {
            screens.removeLast();
            Intent request = requests.removeLast();
            // The result goes back only when the caller started this screen for a result. A screen
            // with no caller below it ends the run.
            if (top() != null && request.getComponent() != null) {
                shadowOf(top()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            if (top() != null) settle();
            return;
        }
        System.out.println("== " + top.getClass().getSimpleName() + ": " + Ui.allText(Ui.root(top)));
        Dialog dialog = dialog();
        if (dialog != null) System.out.println("   dialog: " + Ui.allText(dialog.getWindow().getDecorView()));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The topmost window is checked for a popup menu by its class name.
        View last = windows.get(windows.size() - 1);
        if (last.getClass().getSimpleName().equals("PopupDecorView")) System.out.println("   popup: " + Ui.allText(last));
    }

    /** The shown dialog, else the screen. */
    private View shown() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : Ui.root(top());
    }

    private Dialog dialog() {
        // a plain dialog on top of the dialog fragments, such as a date picker
        Dialog latest = ShadowDialog.getLatestDialog();
        Context owner = latest == null ? null : latest.getContext();
        while (owner instanceof ContextWrapper && owner != top()) owner = ((ContextWrapper) owner).getBaseContext();
        if (owner == top() && latest.isShowing()) return latest;
        if (!(top() instanceof AppCompatActivity)) return null;
        // Otherwise it takes the first showing dialog fragment, in the order the fragment manager
        // lists them.
        for (Fragment fragment : ((AppCompatActivity) top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }
}
