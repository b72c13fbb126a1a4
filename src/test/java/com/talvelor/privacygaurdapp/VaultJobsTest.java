/*
 * Drives the photo vault (GalleryInsta) and the album browser (MainAlbumActivity) end to end
 * against real files on Robolectric's external storage. Before each test a media-store provider is
 * registered; tests create PNGs and rows with VaultMediaStore.add, open a screen from the hub
 * through fromHub, and act on it with tap, pickAll and openAlbum. Results are checked byte for
 * byte in the .PrivacyGuardVault folder and against Db_HideImage_Store's lists of original and
 * vault paths. Loading and moving run off the main thread, so await polls a condition, sleeping
 * and idling the main looper between tries.
 */
package com.talvelor.privacygaurdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.talvelor.privacygaurdapp.albumgallerydemo.activity.MainAlbumActivity;
import com.talvelor.privacygaurdapp.albumgallerydemo.adapter.ImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Photo vault (GalleryInsta with the AlbumSelectActivity picker) and the album browser (MainAlbumActivity). */
@RunWith(AppTestRunner.class)
public class VaultJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder hidden photos are moved into; some tests put a plain file at this path so that
     * nothing can be created inside it.
     */
    private final File vault = new File(Environment.getExternalStorageDirectory(), ".PrivacyGuardVault");

    @Before
    public void mediaStore() {
        // Must run before any screen queries media, so those queries reach the test provider.
        VaultMediaStore.install();
    }

    @Test
    public void photoVaultJob() throws Exception {
        // Times 1000 and 2000 make b the newer photo, which is why b comes first in every list
        // below.
        File a = VaultMediaStore.add(app, false, "Camera", "a.png", 0xff0000, 1000);
        File b = VaultMediaStore.add(app, false, "Camera", "b.png", 0x00ff00, 2000);
        // The bytes are read before hiding, because the originals are removed by it.
        byte[] aBytes = Files.readAllBytes(a.toPath()), bBytes = Files.readAllBytes(b.toPath());
        GalleryInsta g = fromHub(R.id.home_vault, GalleryInsta.class);
        assertEquals(View.VISIBLE, g.findViewById(R.id.noPhoto).getVisibility());

        // + opens the picker, which lists the media store's images newest first; pick both
        assertEquals(2, pickAll(g));

        // Each vault file keeps the base name with the extension ".privacyvault": a.png becomes
        // a.privacyvault.
        File aHidden = new File(vault, "a.privacyvault"), bHidden = new File(vault, "b.privacyvault");
        assertFalse(a.exists() || b.exists());
        assertArrayEquals(aBytes, Files.readAllBytes(aHidden.toPath()));
        assertArrayEquals(bBytes, Files.readAllBytes(bHidden.toPath()));
        Db_HideImage_Store db = new Db_HideImage_Store(app);
        // Both lists are in the same order, b first, so index i of one pairs with index i of the
        // other.
        assertEquals(Arrays.asList(bHidden.getPath(), aHidden.getPath()), db.getImagesHide());
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), db.getImages());
        GridView grid = (GridView) g.findViewById(R.id.gallery_hide);
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, g.findViewById(R.id.noPhoto).getVisibility());

        // tapping an item shows it in the pager; back returns to the grid
        tap(grid, 1);
        View pager = g.findViewById(R.id.viewpagerAlert);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        g.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // edit, select b, unhide: b is back where it was, out of the vault
        Menu menu = ((Toolbar) g.findViewById(R.id.MaintoolbarAlbum)).getMenu();
        // Edit mode must be on before a tap selects an item instead of opening it in the pager.
        menu.performIdentifierAction(R.id.menu_item_edit, 0);
        tap(grid, 0);
        menu.performIdentifierAction(R.id.menu_item_remove_image, 0);
        // The grid shrinks only once the background move has reached the views.
        await(() -> grid.getCount() == 1);
        assertArrayEquals(bBytes, Files.readAllBytes(b.toPath()));
        assertFalse(bHidden.exists());
        assertEquals(Arrays.asList(aHidden.getPath()), db.getImagesHide());

        // edit, select a, delete: the hidden file is gone, the vault is empty
        menu.performIdentifierAction(R.id.menu_item_edit, 0);
        tap(grid, 0);
        // Delete, unlike unhide, removes the vault file without putting the original back.
        menu.performIdentifierAction(R.id.menu_item_delete_image, 0);
        await(() -> grid.getCount() == 0);
        assertFalse(aHidden.exists() || a.exists());
        assertTrue(db.getImagesHide().isEmpty());
        assertEquals(View.VISIBLE, g.findViewById(R.id.noPhoto).getVisibility());
    }

    @Test
    public void vaultSelectionTogglesAndUnhideNeedsOne() throws Exception {
        // two photos hidden earlier: files in the vault folder and their rows
        vault.mkdirs();
        Db_HideImage_Store db = new Db_HideImage_Store(app);
        for (String n : new String[]{"x", "y"}) {
            Files.write(new File(vault, n + ".privacyvault").toPath(), new byte[]{1, 2, 3});
            db.Hide_Images(new File(Environment.getExternalStorageDirectory(), n + ".png").getPath(),
                    new File(vault, n + ".privacyvault").getPath());
        }
        GalleryInsta g = fromHub(R.id.home_vault, GalleryInsta.class);
        GridView grid = (GridView) g.findViewById(R.id.gallery_hide);
        assertEquals(2, grid.getCount());
        Toolbar toolbar = (Toolbar) g.findViewById(R.id.MaintoolbarAlbum);
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_edit, 0);
        tap(grid, 0);
        tap(grid, 1);
        // The title counts the selection and a second tap deselects; at zero it falls back to the
        // image_view string.
        assertEquals("2 selected", toolbar.getTitle().toString());
        tap(grid, 0);
        assertEquals("1 selected", toolbar.getTitle().toString());
        tap(grid, 1);
        assertEquals(app.getString(R.string.image_view), toolbar.getTitle().toString());

        // With nothing selected, unhide only shows a toast.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_remove_image, 0);
        assertEquals("Select atleast one image for unhide.", ShadowToast.getTextOfLatestToast());
        // Lets anything the click posted run before checking that both files and both rows are
        // still there.
        ShadowLooper.idleMainLooper();
        assertEquals(2, db.getImagesHide().size());
        assertEquals(2, vault.list().length);
    }

    @Test
    public void vaultKeepsSameNamedPhotosAndOneItCannotPutBack() throws Exception {
        File a = VaultMediaStore.add(app, false, "Camera", "a.png", 0xff0000, 1000);
        // Same display name as a but in another folder, with a different colour so the two files'
        // bytes differ.
        File d = VaultMediaStore.add(app, false, "Download", "a.png", 0x00ff00, 2000);
        byte[] aBytes = Files.readAllBytes(a.toPath()), dBytes = Files.readAllBytes(d.toPath());
        GalleryInsta g = fromHub(R.id.home_vault, GalleryInsta.class);
        Db_HideImage_Store db = new Db_HideImage_Store(app);
        // a file where the vault folder should be: nothing is hidden and both photos stay
        assertTrue(vault.createNewFile());
        pickAll(g);
        assertTrue(a.exists() && d.exists() && db.getImages().isEmpty());

        // both named a.png: each keeps a vault file of its own
        assertTrue(vault.delete());
        pickAll(g);
        // getImagess maps an original path to its vault path; each original's bytes are found at
        // its own vault path, so the shared name did not make one overwrite the other.
        assertArrayEquals(aBytes, Files.readAllBytes(new File(db.getImagess(a.getPath())).toPath()));
        assertArrayEquals(dBytes, Files.readAllBytes(new File(db.getImagess(d.getPath())).toPath()));

        // Download is gone: unhiding both puts a back and keeps the other one in the vault
        assertTrue(d.getParentFile().delete());
        Menu menu = ((Toolbar) g.findViewById(R.id.MaintoolbarAlbum)).getMenu();
        menu.performIdentifierAction(R.id.menu_item_edit, 0);
        GridView grid = (GridView) g.findViewById(R.id.gallery_hide);
        tap(grid, 0);
        tap(grid, 1);
        menu.performIdentifierAction(R.id.menu_item_remove_image, 0);
        await(() -> grid.getCount() == 1);
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        // d's row and vault file both stay, so nothing is lost when the restore fails.
        assertEquals(Arrays.asList(d.getPath()), db.getImages());
        assertArrayEquals(dBytes, Files.readAllBytes(new File(db.getImagess(d.getPath())).toPath()));
    }

    @Test
    public void albumsJob() throws Exception {
        File a = VaultMediaStore.add(app, false, "Camera", "a.png", 0xff0000, 1000);
        File b = VaultMediaStore.add(app, false, "Camera", "b.png", 0x00ff00, 2000);
        // Screenshots holds the newest photo (3000), and its row is expected before Camera's; each
        // row reads as name then count.
        VaultMediaStore.add(app, false, "Screenshots", "c.png", 0x0000ff, 3000);
        File v1 = VaultMediaStore.add(app, true, "Movies", "v1.mp4", 0, 500);
        File v2 = VaultMediaStore.add(app, true, "Movies", "v2.mp4", 0, 600);
        // The video rows have no duration, so the retriever supplies it: 75000 ms is 75 s, shown
        // as "1:15".
        ShadowMediaMetadataRetriever.addMetadata(v1.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        ShadowMediaMetadataRetriever.addMetadata(v2.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
        byte[] bBytes = Files.readAllBytes(b.toPath());
        MainAlbumActivity m = fromHub(R.id.home_albums, MainAlbumActivity.class);
        GridView albums = (GridView) m.findViewById(R.id.fragment_create_gallery_listview);
        assertEquals(Arrays.asList("Screenshots 1", "Camera 2"), albumRows(albums));

        // the video albums; Movies lists its videos newest first, each with its duration
        m.findViewById(R.id.fragment_create_gallery_btn_video).performClick();
        assertEquals(Arrays.asList("Movies 2"), albumRows(albums));
        GridView files = openAlbum(m, albums, 0);
        assertEquals(v2.getPath(), mediaPath(files, 0));
        assertEquals(v1.getPath(), mediaPath(files, 1));
        for (int i = 0; i < 2; i++) {
            // Final so the lambda below can use it.
            final TextView d = (TextView) files.getChildAt(i).findViewById(R.id.grid_item_media_duration);
            await(() -> d.getVisibility() == View.VISIBLE && "1:15".contentEquals(d.getText()));
        }
        m.onBackPressed();
        m.findViewById(R.id.fragment_create_gallery_btn_image).performClick();
        assertEquals(Arrays.asList("Screenshots 1", "Camera 2"), albumRows(albums));

        // open Camera: its files through ImageAdapter, newest first
        files = openAlbum(m, albums, 1);
        assertEquals(2, files.getCount());
        assertEquals(b.getPath(), mediaPath(files, 0));
        assertEquals(a.getPath(), mediaPath(files, 1));

        Db_HideImage_Store db = new Db_HideImage_Store(app);
        // In an album, tapping a file hides it at once, without an edit mode.
        tap(files, 0);
        tap(files, 1);
        assertFalse(a.exists() || b.exists());
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), db.getImages());
        File bHidden = new File(db.getImagess(b.getPath()));
        assertEquals(vault, bHidden.getParentFile());
        assertArrayEquals(bBytes, Files.readAllBytes(bHidden.toPath()));

        // tapping a hidden one restores it
        tap(files, 0);
        assertArrayEquals(bBytes, Files.readAllBytes(b.toPath()));
        assertEquals(Arrays.asList(a.getPath()), db.getImages());

        m.onBackPressed();
        // Back from a file list returns the flipper to the album list, child 0.
        assertEquals(0, ((ViewFlipper) m.findViewById(R.id.fragment_create_gallery_flipper)).getDisplayedChild());
    }

    @Test
    public void albumHideKeepsSameBaseNamesAndOriginalsItCannotCopy() throws Exception {
        // Times 3000, 2000, 1000 put the files in newest-first order, so grid position i is list
        // index i; a.png and a.jpg share the base name a.
        List<File> all = Arrays.asList(VaultMediaStore.add(app, false, "Camera", "a.png", 0xff0000, 3000),
                VaultMediaStore.add(app, false, "Camera", "a.jpg", 0x00ff00, 2000),
                VaultMediaStore.add(app, false, "Camera", "my.apps.png", 0x0000ff, 1000));
        List<byte[]> bytes = new ArrayList<>();
        for (File f : all) {
            bytes.add(Files.readAllBytes(f.toPath()));
        }
        MainAlbumActivity m = fromHub(R.id.home_albums, MainAlbumActivity.class);
        GridView files = openAlbum(m, (GridView) m.findViewById(R.id.fragment_create_gallery_listview), 0);
        Db_HideImage_Store db = new Db_HideImage_Store(app);
        // hide all three (two share the base name a; my.apps puts ".app" in its vault path), then restore each
        for (int i = 0; i < 3; i++) {
            tap(files, i);
        }
        // Each file's vault copy is checked before the tap that restores it.
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(bytes.get(i), Files.readAllBytes(new File(db.getImagess(all.get(i).getPath())).toPath()));
            tap(files, i);
            assertArrayEquals(bytes.get(i), Files.readAllBytes(all.get(i).toPath()));
        }
        // Every vault file is gone once all three have been restored.
        assertEquals(0, vault.list().length);
        assertTrue(db.getImages().isEmpty());

        // a file where the vault folder should be: the copy fails and the photo stays
        assertTrue(vault.delete() && vault.createNewFile());
        // The copy fails, so the original must keep its bytes and no row may be written.
        tap(files, 0);
        assertArrayEquals(bytes.get(0), Files.readAllBytes(all.get(0).toPath()));
        assertTrue(db.getImages().isEmpty());
    }

    /** + opens the picker; tick every image it lists, press Done and hand the result back. Returns how many. */
    private static int pickAll(GalleryInsta g) {
        g.findViewById(R.id.mainAlbum).performClick();
        Intent pick = shadowOf(g).getNextStartedActivity();
        // The vault asks the picker for at most 20 images.
        assertEquals(20, pick.getIntExtra("limit", 0));
        AlbumSelectActivity picker = Robolectric.buildActivity(AlbumSelectActivity.class, pick).setup().get();
        // The picker's list is found by type, searching from the window's root view.
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            tap(list, i);
        }
        done(picker);
        // Hands the picker's result code and data to the vault, as the framework would once the
        // picker finishes.
        shadowOf(g).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Every listed row was ticked, so this is also how many were picked.
        return list.getCount();
    }

    /** Unlocks to the hub, taps one of its buttons and starts the screen it opens. */
    private static <T extends Activity> T fromHub(int button, Class<T> screen) {
        return LaunchTest.open(LaunchTest.unlockToHub(), button, screen);
    }

    private static void tap(AdapterView<?> list, int position) {
        // Idling first applies pending adapter changes and layout, so the row asked for exists.
        ShadowLooper.idleMainLooper();
        // Children are numbered from the first visible row, so only rows on screen can be tapped;
        // an off-screen position yields null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** The picker's Done button: the last view of its root. */
    private static void done(AlbumSelectActivity picker) {
        // The Done button is taken as the last child of the picker's first content view; the
        // isFinishing check confirms the click finished the picker.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(picker.isFinishing());
    }

    private static List<String> albumRows(GridView albums) {
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        // Only rows laid out as children are read, i.e. the visible ones.
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.list_gallery_album_tv_albumname)).getText() + " "
                    + ((TextView) row.findViewById(R.id.list_gallery_album_tv_count)).getText());
        }
        return rows;
    }

    private static GridView openAlbum(Activity m, GridView albums, int position) throws Exception {
        GridView files = (GridView) m.findViewById(R.id.gridview);
        // Opening an album installs a new adapter, so the wait below ends when the adapter is no
        // longer this one.
        ListAdapter shown = files.getAdapter();  // each album opened gets an adapter of its own
        tap(albums, position);
        await(() -> files.getAdapter() != shown);
        // The flipper then shows the file grid, child 1.
        assertEquals(1, ((ViewFlipper) m.findViewById(R.id.fragment_create_gallery_flipper)).getDisplayedChild());
        return files;
    }

    private static String mediaPath(GridView files, int position) {
        ShadowLooper.idleMainLooper();
        // The path comes from the ImageAdapter ViewHolder tagged on the visible child at that
        // position.
        return ((ImageAdapter.ViewHolder) files.getChildAt(position).getTag()).object.getPath();
    }

    /** Work done on other threads reaches the views when the main looper runs: sleep, idle, repeat. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries 20 ms apart, about 4 seconds; the assertion after the loop checks once
        // more, so a condition still false at the timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts; the search goes depth first in child order and returns the first
        // match, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
