/*
 * Runs the launcher activity under Robolectric against the API server that Host starts. It prints
 * the activity's class name, followed by the text of every visible TextView, or its hint in
 * brackets when the text is empty.
 */
package com.velrivia.TogoRadios;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the backend stand-in, then the manifest's launcher activity under
 * Robolectric, which stands in for the device; prints the activity shown and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Runs this class as a JUnit test, prints each failure's stack trace, and exits with 0 on
     * success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.start();
        Activity activity = Host.launch();
        System.out.println("Shown: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Walks the view tree depth first; a shown TextView with neither text nor hint prints an
        // empty entry.
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText()
                    : textView.getHint() != null ? "[" + textView.getHint() + "]" : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
