/*
 * Starts the login screen under Robolectric, the way the launcher would, with a freshly started
 * server behind it, and prints its visible text. It walks the window's view tree and prints one
 * line for each visible TextView, which makes the first screen readable on the console without a
 * device.
 */
package com.dralarex.educationcph;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarex.educationcph.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the app as the launcher does, with the stand-in backend
 * running, and prints what the first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starting the server first means any request the screen sends on creation gets a reply
        // instead of a connection error.
        Backend.restart();
        // A MAIN/LAUNCHER Intent lets the screen see the same action and category that a real
        // launch would give it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
        // setup() takes the activity through create, start and resume, so its views exist and are
        // filled before printing.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; with no hint set, this prints
            // "[null]". Views that are neither TextViews nor groups print nothing.
            System.out.println(text.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
