/*
 * Robolectric tests for MainActivity, the app list opened from the hub's App lock entry. The
 * static install helpers fill Robolectric's package manager and are shared with other tests. The
 * list load and the search filter publish from their own threads. The helpers therefore alternate
 * real sleeps with main-looper idling until the expected rows appear, then read visible row names
 * and identify lock icons by their source resource. The tests cover which apps are listed, the
 * search results, locking and unlocking, themed icons, exact package matching, restore after saved
 * state, and ad rows placed between apps.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The hub's App lock entry lists the launchable apps; search filters them; the lock icon locks and unlocks an app. */
@RunWith(AppTestRunner.class)
public class AppLockListTest {
    /**
     * Registered only with CATEGORY_HOME, so the guard can see a launcher in front while the app
     * list never shows it.
     */
    static final String LAUNCHER = "com.test.launcher";
    private final Application app = RuntimeEnvironment.getApplication();
    private RecyclerView list;

    /** An installed app; a launcher entry when the category is given. */
    static void install(String pkg, CharSequence label, String category) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        // The label given here is the name the package manager reports, so it is what the list and
        // Db_App show.
        ai.nonLocalizedLabel = label;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".Main";
        act.applicationInfo = ai;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(act);
        // An 8x8 bitmap icon per app; the bitmap object itself is later compared with the row
        // image.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Without a category no intent filter is added, so the app is installed but not
        // launchable; com.test.sync never appears in the list.
        if (category != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(category);
            // DEFAULT is added next to the given category in the same filter.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addIntentFilterForActivity(new ComponentName(pkg, act.name), filter);
        }
    }

    /** The device's launcher and some apps. */
    static void installApps() {
        install(LAUNCHER, "Launcher", Intent.CATEGORY_HOME);
        install("com.test.notes", "notes", Intent.CATEGORY_LAUNCHER);
        install("com.test.camera", "Camera", Intent.CATEGORY_LAUNCHER);
        install("com.test.calendar", "Calendar", Intent.CATEGORY_LAUNCHER);
        // Expected list: Calendar, Camera, notes, with the launcher and Sync left out.
        install("com.test.sync", "Sync", null);
    }

    @Before
    public void setUp() {
        installApps();
    }

    private MainActivity openFromHub() {
        return shown(LaunchTest.open(LaunchTest.unlockToHub(), R.id.home_applock, MainActivity.class));
    }

    /** The list screen once its reveal has run and its apps are loaded. */
    private MainActivity shown(MainActivity activity) {
        // One second of main-looper time lets the reveal run before mainLayout is checked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
        // Polls at most 200 rounds of about 20 ms each until the load sets adapter.
        for (int i = 0; i < 200 && activity.adapter == null; i++) {
            idleAWhile();
        }
        list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        return activity;
    }

    /**
     * The real sleep lets background threads advance; idling the main looper 20 ms then runs what
     * they posted and any due delayed tasks.
     */
    static void idleAWhile() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
            if (name != null) names.add(name.getText().toString());  // null: an ad row
        }
        return names;
    }

    /** The list shows these names once the load or the search filter, each on a thread of its own, has published. */
    private void assertShows(String... expected) {
        // Retries up to 250 rounds, about five seconds, before the final assert reports the
        // mismatch.
        for (int i = 0; i < 250 && !names().equals(Arrays.asList(expected)); i++) idleAWhile();
        assertEquals(Arrays.asList(expected), names());
    }

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.app_name);
            if (text != null && name.equals(text.getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private int lockIconRes(String name) {
        // Twenty rounds let a click's icon update publish before the row is read.
        for (int i = 0; i < 20; i++) idleAWhile();
        Drawable d = ((ImageView) row(name).findViewById(R.id.app_lock)).getDrawable();
        // Robolectric records the drawable resource each bitmap was decoded from, which identifies
        // the lock icon.
        return shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void hubOpensListThatSearchesAndLocks() throws Exception {
        MainActivity activity = openFromHub();
        assertShows("Calendar", "Camera", "notes");

        ImageView icon = (ImageView) row("Camera").findViewById(R.id.app_img);
        Bitmap camera = ((BitmapDrawable) app.getPackageManager().getApplicationIcon("com.test.camera")).getBitmap();
        // the placeholder is a bitmap too: wait for the app's own icon
        for (int i = 0; i < 250 && ((BitmapDrawable) icon.getDrawable()).getBitmap() != camera; i++) idleAWhile();
        assertSame(camera, ((BitmapDrawable) icon.getDrawable()).getBitmap());

        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "cA" finds Calendar and Camera while "amera" finds nothing, so the filter matches the
        // start of a name, ignoring case.
        search.setQuery("cA", false);
        assertShows("Calendar", "Camera");
        search.setQuery("amera", false);
        assertShows();
        search.setQuery("N", false);
        assertShows("notes");
        search.setQuery("", false);
        assertShows("Calendar", "Camera", "notes");

        // Db_App lists packages in the order they were locked.
        row("Camera").findViewById(R.id.app_lock).performClick();
        row("notes").findViewById(R.id.app_lock).performClick();
        assertEquals(Arrays.asList("com.test.camera", "com.test.notes"), new Db_App(app).ListApp());
        assertEquals(R.drawable.ic_action_locked, lockIconRes("Camera"));

        // A second click on the same row unlocks the app and swaps its icon back.
        row("Camera").findViewById(R.id.app_lock).performClick();
        assertEquals(Arrays.asList("com.test.notes"), new Db_App(app).ListApp());
        assertEquals(R.drawable.ic_action_unlocked, lockIconRes("Camera"));
        assertEquals(R.drawable.ic_action_locked, lockIconRes("notes"));
    }

    @Test
    public void lockIconFollowsThemeAndExactPackage() {
        // "com.test.cam" is a prefix of the locked "com.test.camera", yet Cam must show unlocked;
        // matching is on the whole package name.
        install("com.test.cam", "Cam", Intent.CATEGORY_LAUNCHER);
        new Db_App(app).Insert_app("Camera", "com.test.camera");
        // posTheme "3" selects the theme-3 locked icon for locked rows.
        activityCheckService.SavePreferences(app, "posTheme", "3");
        openFromHub();
        assertEquals(R.drawable.ic_action_lockedtheme3, lockIconRes("Camera"));
        assertEquals(R.drawable.ic_action_unlocked, lockIconRes("Cam"));

        row("Cam").findViewById(R.id.app_lock).performClick();
        assertEquals(Arrays.asList("com.test.camera", "com.test.cam"), new Db_App(app).ListApp());
        assertEquals(R.drawable.ic_action_lockedtheme3, lockIconRes("Cam"));
    }

    @Test
    public void listShownAgainWhenRestored() {
        MainActivity first = openFromHub();
        Bundle state = new Bundle();  // e.g. a rotation
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(first, state);
        // Rebuilt with the same intent and the saved state, as after a rotation.
        MainActivity restored = shown(Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup(state).get());
        assertShows("Calendar", "Camera", "notes");
        assertTrue(restored.toolbar.getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    @Config(qualifiers = "h1200dp")  // tall enough to show every row
    public void adRowsSitBetweenApps() {
        // Six more apps give nine listed names; in the rows an ad sits at index 7, after Pd (index
        // 6) and before Pe.
        for (String name : new String[]{"Pa", "Pb", "Pc", "Pd", "Pe", "Pf"}) {
            install("com.test." + name, name, Intent.CATEGORY_LAUNCHER);
        }
        openFromHub();
        assertEquals(Arrays.asList("Calendar", "Camera", "notes", "Pa", "Pb", "Pc", "Pd", "Pe", "Pf"), names());
        assertEquals(null, list.getChildAt(7).findViewById(R.id.app_name));  // the ad row between Pd and Pe

        // The click on Pe, which sits below the ad row, must lock com.test.Pe.
        row("Pe").findViewById(R.id.app_lock).performClick();
        assertEquals(Arrays.asList("com.test.Pe"), new Db_App(app).ListApp());
    }
}
