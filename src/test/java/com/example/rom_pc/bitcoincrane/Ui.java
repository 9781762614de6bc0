/*
 * Helpers that act as the user and the device for Robolectric tests. They build activities, lay
 * out and search view trees, tap text, dialog buttons and popup entries, and hand results back
 * between screens. Lookups walk the tree depth-first and skip anything that is not visible, so
 * they only find what a user could see. Most taps idle the main looper afterwards, so their
 * handlers have run before the test goes on.
 */
package com.example.rom_pc.bitcoincrane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the user's part on a screen: lays it out, reads its texts, taps views and follows the
 * screens it starts.
 */
public final class Ui {

    private Ui() {
    }

    /**
     * setup takes the activity through create, start and resume.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Plays the device's part for a screen that started another for a result: runs that screen
     * and hands its result back.
     */
    public static Activity answer(Activity caller) {
        // Takes the oldest pending for-result start. The callee's result is read right after
        // setup, so it is whatever result it set while starting.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request == null) throw new AssertionError("nothing was started for a result");
        Activity callee = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        return callee;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name a component. Implicit intents make getComponent() return null
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the activity starts a screen of the given type, and starts it.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // The one-element array lets the lambda hand out the intent. Each poll consumes one start,
        // so starts of other types are dropped.
        Intent[] next = new Intent[1];
        LocalBackend.await(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && type.getName().equals(next[0].getComponent().getClassName());
        });
        return start(type, next[0]);
    }

    /**
     * Measures and lays the view out at a phone's size, so that lists bind their rows.
     */
    public static View layout(View root) {
        // The width is exactly 1080 px and the height at most 4000 px. Laying out makes list views
        // create their rows, so texts in them can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    public static View root(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    /**
     * Every shown text below the view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static String allText(View view) {
        // For example, texts "Balance" and "1,800" become "Balance | 1,800".
        return String.join(" | ", texts(view));
    }

    /**
     * The shown TextView whose text contains the given text.
     */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matches on contains, so "Claim" finds a view showing "Claim now". The first match in
        // depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the nearest clickable view around the shown text (the exact text first), else the view
     * described by it.
     */
    public static void tapText(View root, String text) {
        // Laying out first binds list rows. An exact match beats a partial one, so "Claim" is not
        // lost to a longer text shown earlier.
        View view = exactText(layout(root), text);
        if (view == null) view = withText(root, text);
        if (view == null) view = described(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + allText(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * The first shown view described by the text: an icon button that shows none.
     */
    static View described(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // String.valueOf turns a missing description into "null", so only a set description can
        // match any other text.
        if (text.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps a button of an alert dialog, either kind.
     */
    public static void press(Dialog dialog, int which) {
        // Checks for the AndroidX AlertDialog first and otherwise casts to the platform one. Any
        // other dialog type fails the cast.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling runs what the button posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView exactText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = exactText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Dialog dialog(AppCompatActivity activity, String tag) {
        // Idling first commits pending fragment transactions. The returned dialog can be null if
        // the fragment has not created it yet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment)) throw new AssertionError("no dialog " + tag);
        return ((DialogFragment) fragment).getDialog();
    }

    /**
     * Taps the entry of the popup menu that is open on top.
     */
    public static void tapPopup(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup is assumed to be the last window added. Only the rows laid out as children of
        // the list are searched.
        ListView list = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (allText(list.getChildAt(i)).contains(text)) {
                // Clicks through the list, so the popup's item-click listener receives the
                // position and id.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + allText(list));
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /**
     * Plays the camera for the QR scanner: the decoder hands the scanner a QR code of the text.
     */
    public static void scan(Activity scanner, String text) {
        // Reads the scanner's private "presenter" field, which must implement BarcodeCallback.
        BarcodeCallback callback = ReflectionHelpers.getField(scanner, "presenter");
        // The result carries no raw bytes or result points, only the text and the QR format.
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }
}
