/*
 * Applies an audio item to the system: saves it to storage, shares it, sets it as a contact's
 * ringtone, or sets it as the default sound for a RingtoneManager type. saveAudio first makes sure
 * the sound is a real file, copying an asset to external storage on a background task, and then
 * saveToSystem branches on the tag. Outcomes go to the SaveResultListener, as the tag on success
 * or RESULT_ERROR on failure. The file, media URI, content values and scanner are fields kept
 * between calls.
 */
package com.peltaren.funny.ringtone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.peltaren.funny.audio.AudioItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RingtoneSaver {

    /**
     * Differs from every tag the fragment sends, so onResult can tell failure apart from success.
     */
    public static final int RESULT_ERROR = 4444;

    SaveResultListener listener;
    /**
     * Media-store row of the file last applied.
     */
    Uri resultUri = null;
    Uri shareUri;
    ContentResolver resolver;
    File directory;
    File outputFile;
    MediaScannerConnection scanner;
    /**
     * Reused for both the media insert and the contact update, so it is cleared before each fill.
     */
    ContentValues values = new ContentValues();
    Context context;

    public RingtoneSaver(Context context, SaveResultListener listener) {
        this.context = context;
        resolver = context.getContentResolver();
        this.listener = listener;
    }

    /**
     * A null item returns without any callback.
     */
    public void saveAudio(final AudioItem audio, final int tag, final Uri contactsUri) {
        if (audio != null) {
            // An asset is not a file on disk, so it is copied out before the media store or
            // another app can point at it.
            if (audio.isAsset()) {
                copyAssetToStorage(audio.getPath(), audio.getName(), new PathCallback() {
                    @Override
                    public void onPathReady(String path) {
                        saveToSystem(path, audio.getName(), tag, contactsUri);
                    }
                });
            }
            else {
                saveToSystem(audio.getPath(), audio.getName(), tag, contactsUri);
            }
        }
    }

    // 1111 saves to storage, 3333 shares, 22 sets a contact ringtone, other tags are RingtoneManager types
    void saveToSystem(final String path, String name, int tag, Uri contactsUri) {
        Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try {
            // The file already sits at path; the scan makes media apps list it. Success is
            // reported right after connect, before the scan has run.
            if (tag == 1111) {
                scanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        try {
                            scanner.scanFile(path, null);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        scanner.disconnect();
                    }
                });
                scanner.connect();
                listener.onResult(tag);
            }
            else if (tag == 3333) {
                Intent share = new Intent(Intent.ACTION_SEND);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareUri = 	FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                else {
                    shareUri = Uri.parse("file://" + path);
                }
                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                share.setType("audio/*");
                if (share.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(share, "Share"));
                }
            }
            else {
                // Looks up an existing row by file path so that a second apply reuses it instead
                // of inserting a duplicate; the first column is read as the row id.
                Cursor cursor = resolver.query(baseUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    resultUri = ContentUris.withAppendedId(baseUri, cursor.getLong(0));
                    cursor.close();
                }
                else {
                    if (cursor != null) cursor.close();
                    values.clear();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    values.put(MediaStore.MediaColumns.TITLE, name);
                    resultUri = resolver.insert(baseUri, values);
                }
                // A failed insert leaves resultUri null, and this throw routes it to the
                // RESULT_ERROR report below.
                if (resultUri == null) throw new IllegalStateException("no media store row for " + path);
                if (tag == 22) {
                    values.clear();
                    // Writes the media URI into the picked contact's custom ringtone column.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, resultUri.toString());
                    resolver.update(contactsUri, values, null, null);
                }
                else {
                    // The tag is used directly as the ringtone type.
                    RingtoneManager.setActualDefaultRingtoneUri(context, tag, resultUri);
                }
                listener.onResult(tag);
            }
        }
        catch (Exception e) {
            // Any failure in the three branches ends as a single RESULT_ERROR callback.
            e.printStackTrace();
            listener.onResult(RESULT_ERROR);
        }
    }

    void copyAssetToStorage(final String from, final String to, final PathCallback back) {
        // Built once; every asset is copied into a folder named after the package on external
        // storage.
        if (directory == null) directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName());
        if (!directory.mkdirs()) directory.mkdirs();
        outputFile = new File(directory, to);
        // A non-empty copy from an earlier call is reused, so a second tap on the same asset skips
        // straight to onPathReady.
        if (outputFile == null || !outputFile.exists() || outputFile.length() <= 0) {
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... assets) {
                    try {
                        InputStream inputStream = context.getResources().getAssets().open(from);
                        FileOutputStream outputStream = new FileOutputStream(outputFile);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A part copy is removed, so it is neither applied nor reused later.
                        outputFile.delete();
                    }
                    // The path is returned even after a failed copy; onPostExecute decides by
                    // checking the file itself.
                    return outputFile.getAbsolutePath();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Runs on the main thread, so the listener and saveToSystem are called there.
                    if (outputFile != null && outputFile.exists() && outputFile.length() > 0) {
                        back.onPathReady(s);
                    }
                    else {
                        listener.onResult(RESULT_ERROR);
                    }
                }
            };
            task.execute();
        }
        else {
            back.onPathReady(outputFile.getAbsolutePath());
        }
    }

    /**
     * Gets the on-disk path once an asset copy exists.
     */
    interface PathCallback {
        public void onPathReady(String path);
    }

    /**
     * Receives the tag on success or RESULT_ERROR on failure.
     */
    public interface SaveResultListener {
        public void onResult(int result);
    }
}
