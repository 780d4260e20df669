/*
 * Tests the picture tab and the picture screen of the launched app. openGrid selects tab 1 and
 * waits until the grid has one child per file of assets/picture, each with a drawable; openPicture
 * taps the first of them and waits for the picture screen's image; menu opens the floating
 * button's menu and tap clicks a row's label. Results are read from toasts, the shadowed wallpaper
 * manager, the app's Pictures folder and started intents. The held queue catches AsyncTask work
 * once a test overrides the executor, so the test decides when a background action finishes.
 */
package com.peltaren.funny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.funny.home.ActivityMain;
import com.peltaren.funny.model.GlideRequests;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;

/** The picture tab: the grid, the picture screen and its floating menu's four actions. */
public class PictureTest extends AppHost {

    /** AsyncTask's background work, held until the test runs it (Robolectric resets the override). */
    final ArrayDeque<Runnable> held = new ArrayDeque<>();

    RecyclerView grid() {
        // Null until the picture tab's fragment is inflated; openGrid's wait checks for that.
        return activity.findViewById(R.id.pictures_recyclerView);
    }

    String[] assets() throws Exception {
        // The asset listing is the expected content: the grid needs one cell per name, and saves
        // are compared against these files.
        return activity.getAssets().list("picture");
    }

    /** Starts the app, selects the picture tab and waits for every picture of the grid. */
    RecyclerView openGrid() throws Exception {
        startApp();
        ((TabLayout) activity.findViewById(R.id.home_tab)).getTabAt(1).select();
        int n = assets().length;
        // Waits for all cells together: their count equal to the asset count and every cell's
        // image loaded.
        idleUntil(() -> grid() != null && grid().getChildCount() == n && images(grid()));
        return grid();
    }

    static boolean images(ViewGroup group) {
        // Every grid child is cast to ImageView; the check fails on the first one still without a
        // drawable.
        for (int i = 0; i < group.getChildCount(); i++)
            if (((ImageView) group.getChildAt(i)).getDrawable() == null) return false;
        return true;
    }

    ImageView picture() {
        return activity.findViewById(R.id.fragment_pictureinfo_iv);
    }

    /** Taps the grid's first picture and waits for the picture screen to show it. */
    void openPicture() throws Exception {
        openGrid().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Advances the clock 300 ms before polling, letting delayed work from the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> picture() != null && picture().getDrawable() != null);
    }

    /** Opens the floating menu and returns its rows (label, icon). */
    ViewGroup menu() {
        activity.findViewById(R.id.pictureinfo_rfab).performClick();
        ViewGroup layout = activity.findViewById(R.id.pictureinfo_rfal);
        // The rows sit in the layout's last child; each row's child 0 is its label and child 1 its
        // icon.
        return (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
    }

    void tap(int item) {
        ((ViewGroup) menu().getChildAt(item)).getChildAt(0).performClick();
    }

    void toast(String text) throws Exception {
        // Only the latest toast counts, so tests reset ShadowToast when the same text must appear
        // again.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gridShowsEveryPictureInThreeColumns() throws Exception {
        RecyclerView grid = openGrid();
        // Four pictures ship in assets, so the grid holds four cells in three columns: a full row
        // and one cell.
        assertEquals(4, assets().length);
        assertEquals(assets().length, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tapOpensPictureAndMenuOfFour() throws Exception {
        openPicture();
        // Glide.with on the shown fragment gives GlideRequests, the request type of the app's
        // generated Glide API.
        assertTrue(com.bumptech.glide.Glide.with(activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)) instanceof GlideRequests);
        ViewGroup rows = menu();
        // Row labels in order: wallpaper (labelled with the image tab's string), save, share, and
        // rate (the review string).
        int[] labels = {R.string.home_tab_image, R.string.photo_save, R.string.photo_share, R.string.nav_review};
        assertEquals(labels.length, rows.getChildCount());
        for (int i = 0; i < labels.length; i++)
            assertEquals(activity.getString(labels[i]),
                    ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString());
    }

    @Test
    public void wallpaperIsSet() throws Exception {
        openPicture();
        ((ViewGroup) menu().getChildAt(0)).getChildAt(1).performClick();
        // The success toast is the row's label followed by " ok".
        toast(activity.getString(R.string.home_tab_image) + " ok");
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void saveCopiesTheAsset() throws Exception {
        openPicture();
        tap(1);
        String name = assets()[0];
        // The copy lands in the app's external Pictures folder under the asset's own name; the
        // toast shows the path-prefix string followed by that absolute path.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        toast(activity.getString(R.string.photo_save_path) + file.getAbsolutePath());
        try (InputStream in = activity.getAssets().open("picture/" + name)) {
            // The saved file must equal the asset byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void shareStartsChooserWithFileProviderUri() throws Exception {
        openPicture();
        resolve(new Intent(Intent.ACTION_SEND).setType("image/*"));
        tap(2);
        assertSharedThroughFileProvider("image/*");
        // A second share starts a new chooser too.
        tap(2);
        assertSharedThroughFileProvider("image/*");
    }

    /** A copy that failed says "error", and so does a later save: nothing was written. */
    @Test
    public void failedSaveSaysErrorAgain() throws Exception {
        openPicture();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Replaces the Pictures folder with a plain file, so writing into it fails.
        assertTrue(dir.delete() && dir.createNewFile());
        tap(1);
        toast("error");
        // Removing that file leaves no folder at all, and the second save still fails.
        assertTrue(dir.delete());
        // Cleared so the wait below needs a new toast and not the first one.
        ShadowToast.reset();
        tap(1);
        toast("error");
    }

    /** The picture screen restored after a configuration change still shows and saves its picture. */
    @Test
    public void restoredScreenKeepsItsPicture() throws Exception {
        openPicture();
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate makes a new activity; it is taken from the lifecycle registry's resumed
        // activities and stored in activity, which every helper reads.
        activity = (ActivityMain) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        idleUntil(() -> picture().getDrawable() != null);
        tap(1);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), assets()[0]);
        toast(activity.getString(R.string.photo_save_path) + file.getAbsolutePath());
    }

    @Test
    public void rateOpensStorePageOnlyWhenSomethingResolvesIt() throws Exception {
        openPicture();
        Uri store = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Nothing resolves the store link yet, so rating starts nothing.
        tap(3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        resolve(new Intent(Intent.ACTION_VIEW, store));
        tap(3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(store, view.getData());
    }

    /** A second tap while the action runs answers "Wait......"; after it ran, the same answer again. */
    @Test
    public void runningActionAnswersBusyThenDoneWithoutRunningAgain() throws Exception {
        openPicture();
        // From here AsyncTask work goes into held instead of running, until the test polls and
        // runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        String ok = activity.getString(R.string.home_tab_image) + " ok";
        tap(0);
        // The first tap queued exactly one task.
        idleUntil(() -> held.size() == 1);
        // Tapped again while that task waits: the answer is the busy toast.
        tap(0);
        toast("Wait......");
        held.poll().run();
        toast(ok);
        // Two more taps after it ran answer ok without queueing anything, as the final check that
        // held is empty confirms.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            tap(0);
            toast(ok);
        }

        String name = assets()[0];
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        String saved = activity.getString(R.string.photo_save_path) + file.getAbsolutePath();
        // Save repeats the pattern: two taps queue one task and the second answers busy.
        tap(1);
        tap(1);
        toast("Wait......");
        held.poll().run();
        toast(saved);
        // After the saved file is deleted, another save answers the same path but writes nothing:
        // held stays empty and the file is not recreated.
        assertTrue(file.delete());
        ShadowToast.reset();
        tap(1);
        toast(saved);
        assertTrue(held.isEmpty() && !file.exists());
    }

    /** A null pick opens the picture screen with no picture: it says "error". */
    @Test
    public void noPictureSaysError() throws Exception {
        startApp();
        // The pick callback gets null directly, without the grid; 300 ms pass for the screen to
        // open before the error toast is awaited.
        activity.onPictureSelected(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        toast("error");
        assertNull(picture().getDrawable());
    }
}
