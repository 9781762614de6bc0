package com.example.rom_pc.bitcoincrane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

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

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as its users run it, with Robolectric as the Android host and the local server
 * in-process: `mvn -B test -Dtest=Launch -Dsteps="tap I agree;tap Withdraw"`. It prints each
 * screen and dialog that opens, and plays the user's steps in order: `tap TEXT`, `menu TITLE`,
 * `back`.
 * Not one of the tests: its name matches none of Surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The open screens, the top last, each with the caller waiting for its result. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Intent> requests = new ArrayDeque<>();

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        LocalBackend.server();
        System.setProperty("bitcoincrane.account", System.getProperty("account", "user@example.com"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("androidId", "5f2a9c3e7b1d4a60"));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        open(main.setClassName(app, launcher.activityInfo.name), null);

        for (String step : System.getProperty("steps", "").split(";")) {
            String command = step.trim();
            if (command.isEmpty() || screens.isEmpty()) continue;
            System.out.println("> " + command);
            try {
                if (command.startsWith("tap ")) {
                    Dialog dialog = dialog();
                    Ui.tapText(dialog != null ? dialog.getWindow().getDecorView() : Ui.root(top()), command.substring(4));
                } else if (command.startsWith("menu ")) {
                    Menu menu = shadowOf(top()).getOptionsMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(command.substring(5))) {
                            shadowOf(top()).clickMenuItem(menu.getItem(i).getItemId());
                        }
                    }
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
        Activity activity = Robolectric.buildActivity(Ui.classOf(intent), intent).setup().get();
        screens.addLast(activity);
        requests.addLast(request == null ? new Intent() : request);
        settle();
    }

    /** Runs the main looper a while, then follows the screens that opened or closed, and prints the top one. */
    private void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Activity top = top();
        ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
        Intent started = forResult != null ? forResult.intent : shadowOf(top).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            open(started, forResult != null ? forResult.intent : null);
            return;
        }
        if (top.isFinishing()) {
            screens.removeLast();
            Intent request = requests.removeLast();
            if (top() != null && request.getComponent() != null) {
                shadowOf(top()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            if (top() != null) settle();
            return;
        }
        System.out.println("== " + top.getClass().getSimpleName() + ": " + Ui.allText(Ui.root(top)));
        Dialog dialog = dialog();
        if (dialog != null) System.out.println("   dialog: " + Ui.allText(dialog.getWindow().getDecorView()));
    }

    private Dialog dialog() {
        if (!(top() instanceof AppCompatActivity)) return null;
        for (Fragment fragment : ((AppCompatActivity) top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }
}
