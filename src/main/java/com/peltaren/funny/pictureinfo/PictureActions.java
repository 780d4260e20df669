/*
 * Runs the picture screen's actions: copying a bundled asset into app storage, sharing that copy,
 * setting a loaded image as wallpaper and opening the app's store page. Save, share and wallpaper
 * each keep one AsyncTask that is built on first use. An AsyncTask runs only once, so later calls
 * either answer from the stored savedPath or wallpaperSet or report RESULT_BUSY while the task is
 * still running. Save and share both write savedPath through savePictureToDisk, so a file copied
 * by one is reused by the other.
 */
package com.peltaren.funny.pictureinfo;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.peltaren.funny.picture.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture operations
 */

public class PictureActions {

    /**
     * Used for assets, storage directories, the wallpaper manager and starting intents; a null
     * activity makes savePictureToDisk skip the directory lookup.
     */
    Activity activity;

    /**
     * Applied to the wallpaper bitmap load, so the decoded size and format follow what the caller
     * configured.
     */
    RequestOptions requestOptions;

    /**
     * Resolved lazily by savePictureToDisk and cached for later copies.
     */
    File picturesDir;

    ActionResults.ActionResultListener callback;

    /**
     * Cached wallpaper image; once it is set, setWallpaper skips the Glide load and goes straight
     * to the task status check.
     */
    Bitmap bitmap;

    WallpaperManager wallpaperManager;

    public PictureActions(Activity activity, RequestOptions requestOptions, ActionResults.ActionResultListener callback) {
        this.activity = activity;
        this.requestOptions = requestOptions;
        this.callback = callback;
    }

    /**
     * Opens the app's store listing by package name; the resolveActivity check skips the launch
     * when no app can handle the view intent, which avoids an ActivityNotFoundException.
     */
    public void openInPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "https://play.google.com/store/apps/details?id=";
        intent.setData(Uri.parse(url + activity.getPackageName()));

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Copies the picture into app storage off the main thread, then asks the media scanner to
     * index the file and reports RESULT_SAVED or RESULT_ERROR.
     */
    void savePicture(final Picture picture) {
        if (saveTask == null) {
            saveTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {

                    // Stored on the object, not only returned, so later calls and the share task
                    // can answer from it after this task has finished.
                    PictureActions.this.savedPath = savePictureToDisk(picture);

                    return PictureActions.this.savedPath;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    if (savedPath != null) {
                        // The scan completion listener is empty, so the result is reported without
                        // waiting for the scan to finish.
                        MediaScannerConnection.scanFile(activity,
                                new String[]{savedPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                        callback.onResult(ActionResults.RESULT_SAVED);
                    } else {
                        callback.onResult(ActionResults.RESULT_ERROR);
                    }
                }
            };
        }

        // FINISHED reports the earlier copy's result again without copying, RUNNING reports busy,
        // and PENDING starts the copy.
        if (saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            callback.onResult(savedPath != null ? ActionResults.RESULT_SAVED : ActionResults.RESULT_ERROR);
        } else if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            callback.onResult(ActionResults.RESULT_BUSY);
        } else {
            saveTask.execute();
        }
    }

    /**
     * Loads the image at url through Glide with the stored request options, then sets it as
     * wallpaper on a background thread; the outcome is RESULT_OK, RESULT_ERROR or RESULT_BUSY.
     */
    public void setWallpaper(String url) {
        if (wallpaperTask == null) {
            // The manager is fetched together with the task, so both exist before any execution.
            wallpaperManager = WallpaperManager.getInstance(activity);
            wallpaperTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        // params[0] is the bitmap passed to execute; an IOException leaves
                        // wallpaperSet false, so onPostExecute reports RESULT_ERROR.
                        wallpaperManager.setBitmap((Bitmap)params[0]);
                        wallpaperSet = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return params[0];
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    callback.onResult(wallpaperSet ? ActionResults.RESULT_OK : ActionResults.RESULT_ERROR);
                }
            };
        }

        // Load bitmap first
        if (bitmap == null) {
            Glide.with(activity)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap is kept only on this path. The first call executes the
                            // task with the resource without storing it; a second call loads the
                            // image again, finds the task finished and stores the bitmap; from
                            // then on the else branch below skips the load.
                            if (wallpaperTask.getStatus() == AsyncTask.Status.FINISHED) {
                                // For future use
                                if (bitmap == null) {
                                    bitmap = resource;
                                }

                                callback.onResult(wallpaperSet ? ActionResults.RESULT_OK : ActionResults.RESULT_ERROR);
                            } else if (wallpaperTask.getStatus() == AsyncTask.Status.RUNNING) {
                                callback.onResult(ActionResults.RESULT_BUSY);
                            } else {
                                wallpaperTask.execute(resource);
                            }
                        }
                    });
        } else {
            if (wallpaperTask.getStatus() == AsyncTask.Status.FINISHED) {
                callback.onResult(wallpaperSet ? ActionResults.RESULT_OK : ActionResults.RESULT_ERROR);
            } else if (wallpaperTask.getStatus() == AsyncTask.Status.RUNNING) {
                callback.onResult(ActionResults.RESULT_BUSY);
            } else {
                wallpaperTask.execute(bitmap);
            }
        }
    }

    File savedFile;

    String savedPath;

    /**
     * Makes sure the picture is copied to app storage, then offers it to other apps through a
     * chooser; only a failed copy calls back, with RESULT_ERROR.
     */
    public void sharePicture(final Picture picture) {
        if (shareTask == null) {
            shareTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    PictureActions.this.savedPath = savePictureToDisk(picture);
                    return PictureActions.this.savedPath;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (savedPath != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        Uri photoUri;

                        // From Android N on, file URIs can't be passed to other apps, so the file
                        // goes through a FileProvider whose authority is the package name plus
                        // .fileprovider, with read and write grants for the receiver.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(activity
                                    , activity.getPackageName() + ".fileprovider"
                                    , new File(savedPath));

                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            photoUri = Uri.parse("file://" + savedPath);
                        }

                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                        shareIntent.setType("image/*");

                        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                        }
                    } else {
                        callback.onResult(ActionResults.RESULT_ERROR);
                    }

                }
            };
        }

        // A finished task can't run again, so the share intent is rebuilt from the stored
        // savedPath without copying the file again.
        if (shareTask.getStatus() == AsyncTask.Status.FINISHED) {

            if (savedPath != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                Uri photoUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(activity
                            , activity.getPackageName() + ".fileprovider"
                            , new File(savedPath));

                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    photoUri = Uri.parse("file://" + savedPath);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                shareIntent.setType("image/*");

                if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            }

        } else if (shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            callback.onResult(ActionResults.RESULT_BUSY);
        } else {
            shareTask.execute();
        }
    }

    AsyncTask shareTask;

    /**
     * Returns the absolute path of a copy named after the picture's file name. The asset is copied
     * only when no file of that name exists yet, and null is returned when the copy fails with an
     * IOException.
     */
    String savePictureToDisk(Picture pictureEntity) {
        // The directory is looked up once; getExternalFilesDir can return null when external
        // storage isn't available, which leaves picturesDir null.
        if (picturesDir == null && activity != null && activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
            try {
                picturesDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            } catch (Exception e) {
                picturesDir = null;
            }
        }

        if (picturesDir != null) {
            // Creates the directory and any missing parents; an existing directory is left as it
            // is.
            picturesDir.mkdirs();
        }

        try {
            savedFile = new File(picturesDir, pictureEntity.getFileName());
        } catch (Exception e) {
            // keeps the previously saved file
        }

        // An existing file counts as already saved, so repeated saves or shares of the same
        // picture reuse it.
        if (savedFile.exists()) {
            return savedFile.getAbsolutePath();
        }

        try {
            InputStream in = activity.getResources().getAssets().open(pictureEntity.getAssetPath());
            FileOutputStream out = new FileOutputStream(savedFile);

            // Copies in 1 KB chunks until read returns -1 at end of stream; for example, a
            // 2500-byte asset is written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            out.flush();
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A null return makes the save and share tasks report RESULT_ERROR.
            return null;
        }

        return savedFile.getAbsolutePath();
    }

    /**
     * Built on the first savePicture call and kept for this object's life; its status decides
     * whether a call copies, reports busy or reuses savedPath.
     */
    AsyncTask saveTask;

    AsyncTask wallpaperTask;

    // Set by the wallpaper task once the wallpaper is set; later calls answer from it.
    boolean wallpaperSet;

}
