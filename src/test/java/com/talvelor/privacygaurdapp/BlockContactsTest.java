/*
 * Exercises the blocked-contacts screens reached from the hub: adding numbers by hand, removing
 * them, ticking phone contacts to block, and the block dialog. A Contacts provider registered
 * under the contacts authority answers the phone-number query from rows each test adds. setUp
 * sends every AsyncTask into contactLoads, so load() can run them later on a real thread and then
 * drain the main looper. Helpers chain the navigation: fromHub unlocks and taps the hub's blocked
 * entry, blockedList builds that screen and waits out its one-second set-up, boom opens the add
 * menu and taps a labelled item, and contactsFrom goes on to the picker and loads its contacts.
 * Text lookups settle the looper first, so they see the latest binding.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.StaleDataException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Blocked contacts list, the add-number dialog, blocking from the phone's contacts, and the block dialog. */
@RunWith(AppTestRunner.class)
public class BlockContactsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the overridden AsyncTask executor; holds tasks in submission order until load()
     * runs them.
     */
    private final List<Runnable> contactLoads = new ArrayList<>();
    private Contacts contacts;

    /** Stands in for the phone's contacts app: answers the phone-number query from rows the test made. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row must match the five projection columns in order: contact id, display name,
         * number, type and photo thumbnail URI.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the phone-number query is answered; any other URI yields null.
            if (!uri.equals(Phone.CONTENT_URI)) return null;
            MatrixCursor c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
                    Phone.TYPE, Phone.PHOTO_THUMBNAIL_URI}) {
                @Override
                public boolean onMove(int from, int to) {  // as the contacts app's cursor, once closed
                    if (isClosed()) throw new StaleDataException("closed");
                    return true;
                }
            };
            // Rows are copied at query time, so contacts added before a screen loads appear in
            // that load.
            for (Object[] row : rows) c.addRow(row);
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Registering under ContactsContract.AUTHORITY routes the app's Phone.CONTENT_URI queries
        // to this provider.
        contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The contact load runs once the screen is up, as on a phone where reading contacts takes a while.
        ShadowPausedAsyncTask.overrideExecutor(contactLoads::add);
    }

    private void contact(String id, String name, String number) {
        // Every test contact is a mobile number with no photo.
        contacts.rows.add(new Object[]{id, name, number, Phone.TYPE_MOBILE, null});
    }

    @Test
    public void addAndUnblockNumbersByHand() {
        activity_BlockedContacts screen = blockedList(fromHub());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blocklabel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adViewBlock).getVisibility());  // no ad: Add stays at the bottom
        // With the ad gone, Add must still sit below the toolbar rather than overlapping it.
        assertTrue(screen.findViewById(R.id.AddBlock).getTop() > screen.findViewById(R.id.toolbarBlockedList).getBottom());

        Dialog dialog = boom(screen, "Add New Contact");
        EditText name = (EditText) dialog.findViewById(R.id.addName);
        EditText number = (EditText) dialog.findViewById(R.id.addNumber);
        // Both fields are empty, so the name check fails first.
        dialog.findViewById(R.id.btnadd).performClick();
        assertEquals("Name is required", String.valueOf(name.getError()));
        name.setText("Alice");
        // A name with a non-numeric number is rejected on the number field, and the dialog stays
        // open.
        number.setText("call me");
        dialog.findViewById(R.id.btnadd).performClick();
        assertEquals("Enter valid mobile number", String.valueOf(number.getError()));
        assertTrue(dialog.isShowing());
        number.setText("5550101");
        dialog.findViewById(R.id.btnadd).performClick();
        assertFalse(dialog.isShowing());

        dialog = boom(screen, "Add New Contact");
        ((EditText) dialog.findViewById(R.id.addName)).setText("Bob");
        ((EditText) dialog.findViewById(R.id.addNumber)).setText("+1 555 0202");
        dialog.findViewById(R.id.btnadd).performClick();
        dialog = boom(screen, "Add New Contact");
        ((EditText) dialog.findViewById(R.id.addName)).setText("Carol");
        ((EditText) dialog.findViewById(R.id.addNumber)).setText("5550303");
        dialog.findViewById(R.id.btnadd).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerviewBlockedList);
        // Rows appear in the order they were added.
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), texts(list, R.id.contactName));
        // Bob has no photo, yet his row still shows a bitmap placeholder.
        assertTrue(((ImageView) row(list, "Bob").findViewById(R.id.contactImage)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, screen.findViewById(R.id.blocklabel).getVisibility());

        // Carol's row view is taken before any removal, so her tap uses a view bound before the
        // list changed. The asserts check that it removes Carol and not whichever contact now sits
        // at that position.
        View carol = row(list, "Carol");
        row(list, "Alice").findViewById(R.id.block).performClick();
        carol.findViewById(R.id.block).performClick();  // before the list refreshes
        assertEquals(Arrays.asList("Bob"), texts(list, R.id.contactName));
        // Only Bob's number remains in the database, exactly as typed.
        assertEquals(Arrays.asList("+1 555 0202"), new Db_Block_Number(app).ListPhone());
        row(list, "Bob").findViewById(R.id.block).performClick();
        // Removing the last row brings the empty-list label back once the looper settles.
        settle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blocklabel).getVisibility());
    }

    @Test
    public void blockFromContacts() {
        contact("1", "Albert", "5550202");
        // The space in "555 0101" is gone in the stored value checked below, so picked numbers are
        // stored without it.
        contact("2", "Alice", "555 0101");
        contact("3", "Bob", "5550303");
        contact("4", "Carol", "5550404");
        // Carol is already blocked, so the picker leaves her out.
        new Db_Block_Number(app).Insert_Phone("5550404", "Carol");

        activity_ContactDetail picker = contactsFrom(blockedList(fromHub()));
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.contacts_list);
        assertEquals(Arrays.asList("Albert", "Alice", "Bob"), texts(list, R.id.name));
        assertTrue(((ImageView) row(list, "Bob").findViewById(R.id.pic)).getDrawable() instanceof BitmapDrawable);

        // Done with nothing ticked shows a toast and keeps the picker open.
        menu(picker).performIdentifierAction(R.id.action_done, 0);
        assertEquals("Please select atleast 1 contact", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // The lowercase query "al" keeps Albert and Alice and drops Bob, so the filter ignores
        // case.
        search(picker, "al", 2);
        assertEquals(Arrays.asList("Albert", "Alice"), texts(list, R.id.name));

        // Each tick writes to the database at once, before done: Carol stays first, then the ticks
        // in tap order.
        row(list, "Albert").findViewById(R.id.Blockcall).performClick();
        row(list, "Alice").findViewById(R.id.Blockcall).performClick();
        assertEquals(Arrays.asList("5550404", "5550202", "5550101"), new Db_Block_Number(app).ListPhone());

        menu(picker).performIdentifierAction(R.id.action_done, 0);
        // Done with ticks finishes the picker and starts the blocked list, which shows the new
        // entries after Carol.
        assertTrue(picker.isFinishing());
        activity_BlockedContacts screen = blockedList(started(activity_BlockedContacts.class));
        assertEquals(Arrays.asList("Carol", "Albert", "Alice"),
                texts((RecyclerView) screen.findViewById(R.id.recyclerviewBlockedList), R.id.contactName));
    }

    /** Back, home and the toolbar each undo the ticks of their visit, also in visits after one that ended with done. */
    @Test
    public void leavingWithoutDoneUndoesTicks() {
        contact("1", "Alice", "5550101");
        contact("2", "Bob", "5550202");
        contact("3", "Dan", "5550303");
        contact("4", "Eve", "5550404");
        activity_ContactDetail picker = contactsFrom(blockedList(fromHub()));
        tick(picker, "Alice");
        // This visit ends with done, so Alice's tick must survive every later visit.
        menu(picker).performIdentifierAction(R.id.action_done, 0);

        picker = contactsFrom(blockedList(started(activity_BlockedContacts.class)));
        tick(picker, "Bob");
        // Back undoes only this visit's tick (Bob), leaving Alice's number.
        picker.onBackPressed();
        assertEquals(Arrays.asList("5550101"), new Db_Block_Number(app).ListPhone());

        picker = contactsFrom(blockedList(started(activity_BlockedContacts.class)));
        tick(picker, "Dan");
        LaunchTest.pressHome();
        // Lets the app react to leaving through Home before the database is checked.
        settle(0);
        assertEquals(Arrays.asList("5550101"), new Db_Block_Number(app).ListPhone());

        picker = contactsFrom(blockedList(started(activity_BlockedContacts.class)));
        tick(picker, "Eve");
        Toolbar toolbar = (Toolbar) picker.findViewById(R.id.toolbarContact);
        // The toolbar's navigation button is one of its ImageButton children, so clicking every
        // such child presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("5550101"), new Db_Block_Number(app).ListPhone());
    }

    /** A removal or a search binds the rows again: a tap ticks the row's contact, the box stays ticked, Back still
     *  undoes it, and a second tap unticks. */
    @Test
    public void ticksLastTheVisitAcrossASearch() {
        contact("1", "Anna", "5550101");
        contact("2", "Yusuf Demir", "5550202");
        contact("3", "Zoe", "5550303");
        activity_ContactDetail picker = contactsFrom(blockedList(fromHub()));
        // Removing the first adapter row shifts every later position, so the tick below lands on a
        // row bound after a removal.
        picker.contactAdapter.remove(0);
        tick(picker, "Yusuf Demir");
        assertEquals(Arrays.asList("5550202"), new Db_Block_Number(app).ListPhone());
        // Filtering rebinds the rows; Yusuf's box must still show the ticked drawable.
        search(picker, "y", 1);
        assertEquals(R.drawable.ic_check_box_grey600_24dp, boxRes(picker, "Yusuf Demir"));
        // Back still removes the tick made before the search, leaving the database empty.
        picker.onBackPressed();
        assertEquals(new ArrayList<String>(), new Db_Block_Number(app).ListPhone());

        picker = contactsFrom(blockedList(started(activity_BlockedContacts.class)));
        tick(picker, "Zoe");
        search(picker, "z", 1);
        // A second tap on the same contact after the search unticks it: its number is removed and
        // the box shows the blank drawable.
        tick(picker, "Zoe");
        assertEquals(new ArrayList<String>(), new Db_Block_Number(app).ListPhone());
        assertEquals(R.drawable.ic_check_box_outline_blank_, boxRes(picker, "Zoe"));
    }

    /** Leaving the picker while its contacts load keeps the load; leaving either screen before or after its
     *  one-second set-up leaves none of its receivers registered. */
    @Test
    public void leavingEarlyOrLateReleasesReceivers() {
        contact("1", "Alice", "5550101");
        Intent intent = fromHub();
        settle(1000);  // the unlock's own delayed set-up first
        // Baseline receiver count, taken after the unlock's delayed set-up has run.
        int receivers = receivers();
        // This screen is destroyed before its one-second set-up runs. Settling afterwards lets any
        // delayed set-up fire, and the count must still match the baseline.
        Robolectric.buildActivity(activity_BlockedContacts.class, intent).setup().destroy();
        settle(1000);
        assertEquals(receivers, receivers());

        boom(blockedList(intent), "Add From Contacts");
        intent = started(activity_ContactDetail.class);
        ActivityController<activity_ContactDetail> picker =
                Robolectric.buildActivity(activity_ContactDetail.class, intent).setup().pause().stop();
        load();
        // The load finished while the picker was stopped, and its result still shows after
        // restart.
        picker.restart().resume();
        assertEquals(Arrays.asList("Alice"), texts((RecyclerView) picker.get().findViewById(R.id.contacts_list), R.id.name));

        settle(1000);  // this picker's own set-up first
        receivers = receivers();
        // Destroyed straight after setup, before its one-second set-up.
        Robolectric.buildActivity(activity_ContactDetail.class, intent).setup().destroy();
        settle(1000);
        assertEquals(receivers, receivers());
        // This picker is destroyed only after its set-up has run, which is the late case.
        picker = Robolectric.buildActivity(activity_ContactDetail.class, intent).setup();
        settle(1000);
        picker.destroy();
        assertEquals(receivers, receivers());
    }

    /** The block dialog's OK closes it and its screen. */
    @Test
    public void blockDialogClosesByOk() {
        AlertDialogClass screen = Robolectric.buildActivity(AlertDialogClass.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertTrue(screen.isFinishing());
    }

    private int receivers() {
        // Counts receivers registered on the whole application, not just one screen.
        return shadowOf(app).getRegisteredReceivers().size();
    }

    private Intent fromHub() {
        activity_HomeScreen home = LaunchTest.unlockToHub();
        // Clears the unlock's own activity starts, so started() sees the blocked list as the next
        // start.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.home_blocked).performClick();
        return started(activity_BlockedContacts.class);
    }

    private Intent started(Class<?> screen) {
        // Pops the next started activity, checks its class, then clears the queue so later checks
        // see only new starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    private activity_BlockedContacts blockedList(Intent intent) {
        // setup runs through resume; focus is given, then settle(1000) idles 1300 ms to cover the
        // screen's one-second set-up.
        activity_BlockedContacts screen = Robolectric.buildActivity(activity_BlockedContacts.class, intent)
                .setup().windowFocusChanged(true).get();
        settle(1000);
        return screen;
    }

    private activity_ContactDetail contactsFrom(activity_BlockedContacts screen) {
        boom(screen, "Add From Contacts");
        // Choosing Add From Contacts finishes the blocked list as it starts the picker.
        assertTrue(screen.isFinishing());
        activity_ContactDetail picker = Robolectric.buildActivity(activity_ContactDetail.class,
                started(activity_ContactDetail.class)).setup().get();
        settle(1000);
        load();
        return picker;
    }

    /** Runs the contact loads on their own thread, then their results on the main thread. */
    private void load() {
        try {
            // Tasks queued while an earlier one runs are also picked up, because the loop checks
            // the list again each round.
            while (!contactLoads.isEmpty()) {
                // Each task runs on a new thread joined at once, so loads run one at a time and
                // off the main thread.
                Thread load = new Thread(contactLoads.remove(0));
                load.start();
                load.join();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The tasks' results are posted to the main looper and are delivered only here.
        settle(0);
    }

    private Dialog boom(activity_BlockedContacts screen, String label) {
        // Add opens a dialog of options, and the option is then found by its visible label in the
        // latest dialog's views.
        screen.findViewById(R.id.AddBlock).performClick();
        settle(0);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        settle(0);
        return ShadowDialog.getLatestDialog();
    }

    private static ImageView box(activity_ContactDetail picker, String name) {
        return (ImageView) row((RecyclerView) picker.findViewById(R.id.contacts_list), name).findViewById(R.id.Blockcall);
    }

    private void tick(activity_ContactDetail picker, String name) {
        box(picker, name).performClick();
    }

    private static int boxRes(activity_ContactDetail picker, String name) {
        // Reads the resource the box bitmap was made from; this relies on the box drawable being a
        // BitmapDrawable.
        return shadowOf(((BitmapDrawable) box(picker, name).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static void search(activity_ContactDetail picker, String query, int rows) {
        SearchView search = (SearchView) menu(picker).findItem(R.id.action_search).getActionView();
        // Expanding the search view first makes it take the query; submit false sends only the
        // text change.
        search.setIconified(false);
        search.setQuery(query, false);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.contacts_list);
        // Polls up to 200 times, 10 ms apart, so about two seconds, until the visible row count
        // equals rows; after that the caller's assertions decide.
        for (int i = 0; i < 200 && texts(list, R.id.name).size() != rows; i++) pause();
    }

    private static Menu menu(activity_ContactDetail picker) {
        return ((Toolbar) picker.findViewById(R.id.toolbarContact)).getMenu();
    }

    /** Gives the search filter's own thread time to publish. */
    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle(long ms) {
        // Adds 300 ms to every wait for posts that land just after the named delay; for example,
        // settle(1000) idles 1300 ms.
        ShadowLooper.idleMainLooper(ms + 300, TimeUnit.MILLISECONDS);
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Reads only the rows the RecyclerView has laid out as children.
        settle(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, String text) {
        settle(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row that contains the text in any of its views.
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static View withText(View view, String text) {
        // Depth-first search comparing characters, so a styled CharSequence matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
