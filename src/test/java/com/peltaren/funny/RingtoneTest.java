/*
 * Tests the tone screen reached by tapping the first tone row, each card copying the tone to
 * external storage and then acting on the media store, contacts or system settings. Store is a
 * ContentProvider registered as the media store in openTone, and as contacts where needed; it
 * records inserts, answers queries by DATA path and keeps the last update. Storage permission is
 * granted through the shadow application or refused by answering the permission request intent in
 * deny; write-settings is set through the AppOps mode in canWrite. Dialogs are confirmed with ok,
 * started intents popped and checked with started, and results delivered with receiveResult.
 */
package com.peltaren.funny;

import static android.media.RingtoneManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltaren.funny.home.AdManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The tone screen's actions, its store link and permissions, and RingtoneSaver's rules, from a tapped tone row. */
public class RingtoneTest extends AppHost {

    /**
     * The permission a save asks for, and the extra key holding the asked names in the permission
     * request intent.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** The device's media store or contacts provider: keeps the rows it is given, answers by path. */
    public static class Store extends ContentProvider {
        /**
         * Inserted rows in order; a row's id is its position plus one, so the first insert gets id
         * 1.
         */
        List<ContentValues> rows = new ArrayList<>();
        ContentValues updated;
        /**
         * Last update's uri and values, read by the contact test.
         */
        Uri at;
        /**
         * When set, insert returns null as if no row could be added.
         */
        boolean full;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/x-wav"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            if (full) return null;
            rows.add(v);
            // The returned uri ends in the new size: the first insert on audio media gives the
            // same uri rowUri(1) builds.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            // With no selection args every row is returned; otherwise only rows whose DATA equals
            // args[0], which is how an earlier insert for the same path is found again.
            for (int i = 0; i < rows.size(); i++)
                if (args == null || args[0].equals(rows.get(i).get(MediaStore.MediaColumns.DATA))) c.addRow(new Object[]{i + 1});
            return c;
        }
        /**
         * Always reports one updated row.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { at = uri; updated = v; return 1; }
    }

    Store media;

    /** Starts the app and taps the first tone row (Beep.wav): the tone screen, once the cover lifts. */
    void openTone() throws Exception {
        startApp();
        // Registered after startApp under the media store's authority, so the tone screen's
        // inserts and queries come here; media keeps it for assertions.
        media = Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        RecyclerView list = activity.findViewById(R.id.rTones_recyclerView);
        idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // 300 ms for the switch, then a wait for the loading cover to lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil(() -> activity.findViewById(R.id.main_loading).getVisibility() == View.GONE);
    }

    /** The user's "modify system settings" switch for this app. */
    void canWrite(boolean allowed) {
        // MODE_ERRORED stands for the switch off, MODE_ALLOWED for on.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            android.os.Process.myUid(), activity.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    void tap(int id) { activity.findViewById(id).performClick(); }

    void grant(String... permissions) { shadowOf(activity.getApplication()).grantPermissions(permissions); }

    /** Taps OK on the latest dialog, which must be showing. */
    void ok() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started intent, which must have the expected action and data. */
    Intent started(Intent expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getAction(), intent.getAction());
        assertEquals(expected.getData(), intent.getData());
        return intent;
    }

    String toast() throws Exception {
        // Waits for any toast and returns its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    String saved() { return activity.getString(R.string.photo_save_path) + copy().getAbsolutePath(); }

    Uri pkg() { return Uri.parse("package:" + activity.getPackageName()); }

    /**
     * Where a tone is copied: a folder named after the package at the external storage root, file
     * Beep.wav.
     */
    File copy() { return new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/Beep.wav"); }

    void assertCopied() throws Exception {
        // Compares the copy with the tone's asset byte for byte.
        try (InputStream asset = activity.getAssets().open("mysounds/beep.wav")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy().toPath()));
        }
    }

    Uri rowUri(int id) { return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id); }

    @Test
    public void setsRingtoneAfterWriteSettingsRoundTrip() throws Exception {
        openTone();
        grant(STORAGE);
        // Storage granted but write-settings refused: the ringtone card first shows a dialog, and
        // its OK starts the write-settings screen for this package.
        canWrite(false);
        Intent settings = resolve(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, pkg()));
        tap(R.id.audio_rt);
        ok();
        settings = started(settings);
        // The user turns the switch on and returns with RESULT_CANCELED; the ringtone is still
        // set, so the outcome follows the switch, not the result code.
        canWrite(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Ringtone OK", toast());
        assertCopied();
        // The inserted row's DATA is the copy's path, and the default ringtone points at that row,
        // id 1.
        assertEquals(copy().getAbsolutePath(), media.rows.get(0).get(MediaStore.MediaColumns.DATA));
        assertEquals(rowUri(1), getActualDefaultRingtoneUri(activity, TYPE_RINGTONE));
    }

    @Test
    public void setsContactRingtoneFromPicker() throws Exception {
        openTone();
        grant(STORAGE, "android.permission.WRITE_CONTACTS");
        // A second Store stands as the contacts provider, with one row already in it.
        Store contacts = Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY);
        contacts.rows.add(new ContentValues());
        Intent pick = resolve(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI));
        tap(R.id.audio_ct);
        // The picker returns contact 5; the update must go to that uri and set its custom ringtone
        // to the tone's media row, id 1.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 5);
        shadowOf(activity).receiveResult(started(pick), Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("Contact ringtone OK", toast());
        assertEquals(contact, contacts.at);
        assertEquals(rowUri(1).toString(), contacts.updated.get(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void savesToneToStorage() throws Exception {
        openTone();
        grant(STORAGE);
        tap(R.id.audio_save);
        assertEquals(saved(), toast());
        assertCopied();
    }

    @Test
    public void sharesToneThroughFileProvider() throws Exception {
        openTone();
        grant(STORAGE);
        resolve(new Intent(Intent.ACTION_SEND).setType("audio/*"));
        tap(R.id.audio_share);
        assertSharedThroughFileProvider("audio/*");
    }

    @Test
    public void developerCardOpensDeveloperPageWhereResolved() throws Exception {
        openTone();
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AdManager.developerId));
        // Nothing resolves the developer page yet, so no intent is started.
        tap(R.id.audio_dp);
        assertNull(shadowOf(activity).getNextStartedActivity());
        resolve(page);
        tap(R.id.audio_dp);
        started(page);
    }

    /** Refused storage: rationale, asked again, then "don't ask again" -> app details and a re-check on return. */
    @Test
    public void refusedStorageAsksAgainOrOpensAppDetails() throws Exception {
        openTone();
        Intent details = resolve(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg()));
        // No storage permission yet: save starts the system's permission request.
        tap(R.id.audio_save);
        // First refusal with rationale: the dialog's OK asks again; second refusal without
        // rationale, as after "don't ask again": OK opens the app details screen.
        deny(true);
        ok();
        deny(false);
        ok();
        // Back from details while still refused, the dialog shows again and OK reopens details;
        // once granted, returning from details saves the tone.
        shadowOf(activity).receiveResult(started(details), Activity.RESULT_CANCELED, null);
        ok();
        grant(STORAGE);
        shadowOf(activity).receiveResult(started(details), Activity.RESULT_CANCELED, null);
        assertEquals(saved(), toast());
    }

    /** Answers the system's storage permission dialog with DENIED; the rationale dialog shows. */
    void deny(boolean rationale) {
        // Permission requests arrive as started intents carrying the asked names.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(NAMES);
        assertArrayEquals(new String[]{STORAGE}, names);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        // -1 is PERMISSION_DENIED; the rationale flag set just before decides which dialog
        // follows.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A second use of the tone finds its row by path: notification and alarm get the same row, none inserted. */
    @Test
    public void reusesMediaStoreRow() throws Exception {
        openTone();
        grant(STORAGE);
        // The first use inserts the row and is awaited by its toast.
        tap(R.id.audio_rt);
        toast();
        // Notification then alarm; the alarm's toast comes last, so waiting for it covers both.
        for (int id : new int[]{R.id.audio_nt, R.id.audio_at}) tap(id);
        idleUntil(() -> "Alarm OK".equals(ShadowToast.getTextOfLatestToast()));
        // One row only: the later uses found it by path through query.
        assertEquals(1, media.rows.size());
        for (int type : new int[]{TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM})
            assertEquals(rowUri(1), getActualDefaultRingtoneUri(activity, type));
    }

    /** Waits for the saver's copy task (on AsyncTask's serial executor) and its onPostExecute. */
    void drainCopy() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // AsyncTask.execute queues on the serial executor, so this marker runs only after the copy
        // task queued before it; the idle then runs that task's onPostExecute.
        AsyncTask.execute(() -> done.set(true));
        idleUntil(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A failed asset copy reports RESULT_ERROR: no toast, no row inserted. */
    @Test
    public void failedCopyReportsError() throws Exception {
        openTone();
        grant(STORAGE);
        // A plain file where the package folder should be makes the copy fail.
        copy().getParentFile().createNewFile();
        tap(R.id.audio_rt);
        drainCopy();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(media.rows.isEmpty());
    }

    /** A media store that inserts no row: the default alarm stays as it was, and no toast says OK. */
    @Test
    public void failedInsertKeepsDefault() throws Exception {
        openTone();
        grant(STORAGE);
        // The default alarm is preset to row 7, so an unchanged value can be seen.
        Settings.System.putString(activity.getContentResolver(), Settings.System.ALARM_ALERT, rowUri(7).toString());
        // Inserts now fail even though the copy succeeds.
        media.full = true;
        tap(R.id.audio_at);
        drainCopy();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(rowUri(7), getActualDefaultRingtoneUri(activity, TYPE_ALARM));
    }

    /** A tone screen restored after a configuration change has no tone: a card asks nothing and shows nothing. */
    @Test
    public void restoredScreenWithoutToneReportsError() throws Exception {
        openTone();
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate builds a new activity, taken from the resumed ones.
        Activity now = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertNotSame(activity, now);
        now.findViewById(R.id.audio_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked on the new activity: no permission request and no toast.
        assertNull(shadowOf(now).getLastRequestedPermission());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
