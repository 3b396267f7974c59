/*
 * Gives the job tests a shared base: before each test a Backend is started on the port of the
 * app's site string, and helpers register users on it, run the main looper until a condition
 * holds, follow activity starts, and tap or read views. Most flows go loginScreen, then home, then
 * open or next, each waiting in idleUntil so answers queued on the main looper reach the UI. The
 * backend field is replaced for every test, so any helper that touches it or its gate must run
 * after startBackend.
 */
package com.zentetec.arbahk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the job tests share: the backend stand-in, fresh for each test, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {
    /**
     * Every user made by user() gets this password, and home() types it, so a login through home
     * only succeeds for users registered here.
     */
    static final String PASSWORD = "secret77";
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The port comes from the app's R.string.site URI, so the app's requests reach this
        // Backend; a site URI with no explicit port makes getPort() return -1.
        backend = Backend.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.site)).getPort());
    }

    /** A user registered on the backend, with these points. */
    Backend.User user(String email, int points) throws Exception {
        Map<String, String> form = new HashMap<>();
        // The name is built from the part before '@'; an email with no '@' makes indexOf return -1
        // and substring throw.
        form.put("fullName", "Sara " + email.substring(0, email.indexOf('@')));
        form.put("emailSign", email);
        form.put("passwordSign", PASSWORD);
        form.put("tel", "966500000001");
        // Registration goes through the same answer path as the app's regester request, from a
        // loopback address, instead of building a User by hand.
        backend.answer("regester", form, "127.0.0.1");
        Backend.User user = backend.byEmail(email);
        // Points are set after registration, so whatever registration gave is overwritten; tests
        // keep this object and later read or change its point and vip fields.
        user.point = points;
        return user;
    }

    /** Runs the main looper (where Volley answers) until done, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) {
        // The deadline is ten seconds in nanoseconds; nanoTime only moves forward, so clock
        // changes cannot stretch or cut the wait.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Each pass runs every task queued on the main looper and only then checks the
            // condition, so even a condition that is already true costs one idle pass.
            shadowOf(Looper.getMainLooper()).idle();
            // Timing out returns quietly; the caller's next assertion is what reports the failure.
            if (done.getAsBoolean() || System.nanoTime() > end) {
                return;
            }
            try {
                // The 20 ms sleep gives background threads time to work between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets requests under way be answered. */
    static void settle() {
        // The condition only turns true after 0.6 s, so settle always idles about that long, at
        // most about 30 passes of idle plus a 20 ms sleep.
        long end = System.nanoTime() + 600_000_000L;
        idleUntil(() -> System.nanoTime() > end);
    }

    /**
     * The activity that this one starts next, started as Android would start it; the backend answers once
     * it shows (on a phone the first frame comes before the network's answer).
     */
    <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Waits until from has started something, then takes that start off the queue, so the next
        // call sees the start after it.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the started activity is not of the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The gate is held over the whole create-start-resume cycle and released in finally, so it
        // is unlocked again even when setup throws.
        backend.gate.lock();
        try {
            return Robolectric.buildActivity(type, intent).setup();
        } finally {
            backend.gate.unlock();
        }
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        // Same as open, but gives the activity itself when the lifecycle controller is not needed.
        return open(from, type).get();
    }

    /**
     * Like open, but only takes the intent, for starts the test checks without launching them,
     * such as VIEW intents to outside pages.
     */
    static Intent nextIntent(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The login screen, reached from the launcher as a user reaches it. */
    Activity_Login loginScreen() {
        // CheckInternit gets the package manager's launcher intent, so it sees the same action and
        // categories as at a real launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        CheckInternit first = Robolectric.buildActivity(CheckInternit.class, launch).setup().get();
        Activity_Login login = next(first, Activity_Login.class);
        // settle lets the login screen's first requests be answered before the caller acts on it.
        settle();
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so a tap on a button
        // that does nothing fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    static void tapRow(AdapterView<?> list, int position) {
        // The row view is made fresh from the adapter, and the position is passed again as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the dialog that shows last, or null. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing is checked and null is
        // returned for it.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // A showing dialog with no android.R.id.message view gives an empty string, not null, so
        // callers waiting for dialog() != null still stop.
        return message == null ? "" : message.getText().toString();
    }

    /** Logs in from the login screen and gives the home screen the app opens. */
    <T extends Activity> T home(String email, Class<T> type) {
        Activity_Login login = loginScreen();
        // a login from saved credentials ends first, and what it starts is dropped: the tap's home is taken
        idleUntil(() -> !shown(login, R.id.Please) || shadowOf(login).peekNextStartedActivity() != null);
        // After this clear, next() below can only see the start caused by the login tap.
        shadowOf(login).clearNextStartedActivities();
        type(login, R.id.EmailLogIn, email);
        type(login, R.id.PasswordLogIn, PASSWORD);
        tap(login, R.id.BtnLogin);
        T home = next(login, type);
        // The home's own R.id.Please view is waited out and then settle runs, so the home's first
        // loads are done before the test goes on.
        idleUntil(() -> !shown(home, R.id.Please));
        settle();
        return home;
    }

    /** Taps an item of the home's drawer. */
    static void drawer(MainActivity home, int item) {
        // performIdentifierAction returns false when no menu item has this id or nothing handles
        // it, which fails the test.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0));
    }

    static AdapterView<?> rows(Activity activity) {
        // Returns null if the activity has no R.id.lisview view.
        return activity.findViewById(R.id.lisview);
    }
}
