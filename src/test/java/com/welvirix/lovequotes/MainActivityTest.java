/*
 * Robolectric tests that drive the real MainActivity and DetailsActivity against the bundled
 * vadan.db asset. They open the launcher, tap its buttons, idle the main looper so committed
 * fragment transactions run, and then read the RecyclerView's laid-out rows through StartApp.rows.
 * Each test gets a fresh application, and the @Before step makes the Facebook SDK initialize again
 * against it. Expected rows come from the five asset titles in QUOTES, split by category.
 */
package com.welvirix.lovequotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.welvirix.lovequotes.fragment.HeartBreakFragment;
import com.welvirix.lovequotes.fragment.HomeFragment;
import com.welvirix.lovequotes.fragment.LoveFragment;
import com.welvirix.lovequotes.sub_activity.DetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The titles of the asset vadan.db, by num 1 to 5; 1, 3 and 5 are love, 2 and 4 heartbreak.
    private static final String[] QUOTES = {
            "Love is the quiet hour we choose to share.",
            "Some doors close softly and still echo for years.",
            "You are the page I keep coming back to.",
            "I kept your cup on the shelf long after the tea went cold.",
            "Home is wherever your laugh reaches me."};

    @Before
    public void uninitializeFacebookSdk() throws Exception {
        // Robolectric keeps statics from test to test: without this, FacebookSdk would keep the
        // first test's application, whose files are gone, and MainActivity's sdkInitialize would
        // not replace it.
        Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
    }

    private MainActivity open() {
        // setup() takes the activity through create, start and resume, so the Home fragment added
        // in onCreate is already in the container when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment tap(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The click only schedules the replace; idling the paused main looper runs it, so the
        // fragment read next is the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void opensOnHomeAndEachButtonShowsANewScreen() {
        MainActivity activity = open();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(home instanceof HomeFragment);
        assertTrue(tap(activity, R.id.love) instanceof LoveFragment);
        assertTrue(tap(activity, R.id.heart_break) instanceof HeartBreakFragment);
        Fragment again = tap(activity, R.id.home);
        assertTrue(again instanceof HomeFragment);
        // Not the same instance, so the Home button builds a new fragment instead of reusing the
        // first one.
        assertNotSame(home, again);
    }

    @Test
    public void firstLaunchCopiesTheAssetAndEachScreenListsItsQuotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("vadan.db");
        MainActivity activity = open();

        // Byte-for-byte equality shows that the first launch copied the asset to the database path
        // unchanged.
        assertArrayEquals(app.getAssets().open("vadan.db").readAllBytes(), Files.readAllBytes(db.toPath()));
        // Home lists every quote in num order, 1 to 5.
        assertEquals(Arrays.asList(QUOTES), StartApp.rows(activity));
        tap(activity, R.id.love);
        // Love keeps nums 1, 3 and 5, which are QUOTES indices 0, 2 and 4.
        assertEquals(Arrays.asList(QUOTES[0], QUOTES[2], QUOTES[4]), StartApp.rows(activity));
        tap(activity, R.id.heart_break);
        assertEquals(Arrays.asList(QUOTES[1], QUOTES[3]), StartApp.rows(activity));
    }

    @Test
    public void aScreenWhoseViewIsMadeAgainListsEachQuoteOnce() {
        MainActivity activity = open();
        for (int button : new int[] {R.id.love, R.id.heart_break}) {
            Fragment screen = tap(activity, button);
            int count = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
            // Detach and attach with commitNow destroy and rebuild the fragment's view on the same
            // instance at once; comparing counts catches rows added a second time when the view is
            // built again.
            activity.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
            assertEquals(count, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void anExistingDatabaseIsKept() {
        // A database already at vadan.db's path before launch, holding a single row that is not in
        // the asset.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("vadan.db", 0, null);
        db.execSQL("CREATE TABLE quotes (num INTEGER PRIMARY KEY, id TEXT, \"like\" INTEGER, status TEXT,"
                + " category TEXT, img TEXT, title TEXT, date TEXT, uname TEXT, uid TEXT)");
        db.execSQL("INSERT INTO quotes VALUES (7, 'k', 0, 'active', 'love', '', 'Kept', '', 'Kim', 'u7')");
        db.close();

        // Only the planted row shows, so the launch kept the existing file instead of copying the
        // asset over it.
        assertEquals(Arrays.asList("Kept"), StartApp.rows(open()));
    }

    @Test
    public void tappingARowOpensItsQuote() {
        MainActivity activity = open();
        tap(activity, R.id.heart_break);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();

        // The intent that the row tap started, taken without Robolectric actually launching the
        // activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
        // The second heartbreak row is num 4, and that num travels as the string extra id.
        assertEquals("4", started.getStringExtra("id"));
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, started).setup().get();
        assertEquals(QUOTES[3], ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The author column of num 4 in the asset.
        assertEquals("Leo", ((TextView) details.findViewById(R.id.uname)).getText().toString());
    }

    @Test
    public void anUnknownIdLeavesTheDetailsEmpty() {
        // The launcher runs first so the asset is copied; DetailsActivity only opens the file
        // read-only and would fail without it.
        open();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", "99");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // num 99 matches no row, so the title view keeps its inflated empty text.
        assertEquals("", ((TextView) details.findViewById(R.id.title)).getText().toString());
    }
}
