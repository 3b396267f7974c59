/*
 * Launches the app under Robolectric against the in-process backend and prints the first screen
 * that stays open. The backend listens on the port named by the site string, and the launcher
 * intent comes from the package manager. Each activity is built and the main looper is idled; an
 * activity that finishes hands over to the next one it started. print then walks the visible view
 * tree depth-first, writing text views and showing edit fields by their hint.
 */
package com.zentetec.arbahk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): starts the backend stand-in, asks the package manager for the app's launcher,
 * starts it in Robolectric (the host here), follows the activities it starts and prints the screen
 * that shows. Run by `mvn -B -ntp test -Dtest=StartApp`; surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start(URI.create(app.getString(R.string.site)).getPort());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Fifty 20 ms turns, about one second, let work posted from other threads reach the
            // main looper before the finish check.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // An activity that stays open, or finishes without starting another, ends the loop and
            // is the one printed.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = view instanceof EditText ? "[" + text.getHint() + "]" : String.valueOf(text.getText());
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
