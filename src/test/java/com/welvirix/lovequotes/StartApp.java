/*
 * A runnable demo of the app under Robolectric, plus the row reader that the tests share. main
 * runs the start test through JUnitCore, prints any failure traces and exits with 0 or 1 by the
 * result. start opens the launcher, clicks each button in turn, idles the main looper and prints
 * the button's label followed by the rows that the screen now shows.
 */
package com.welvirix.lovequotes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric (README: mvn test-compile exec:exec@start). Opens MainActivity,
 * taps each of its buttons and prints the rows that screen lists. It asserts nothing, and mvn test
 * does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // runClasses throws nothing when a test fails, so the exit status is what tells the caller
        // of main that it failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.home, R.id.love, R.id.heart_break}) {
            Button button = activity.findViewById(id);
            button.performClick();
            // Without idling, the replace would not have run yet and the rows printed would be the
            // previous screen's.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(button.getText() + ":");
            for (String row : rows(activity)) {
                System.out.println("  " + row);
            }
        }
    }

    /** The texts of the rows that the shown screen's list has laid out. */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out in the view, not getItemCount, so rows
        // scrolled past the visible height would be missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast holds because each row is simple_list_item_1's TextView.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
