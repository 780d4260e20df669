/*
 * Lists the files in the app's picture assets folder and turns each into a Picture on a background
 * AsyncTask, then hands the list to a listener. The list belongs to the loader. Once it holds
 * entries, later loadPictures calls on the same instance reuse it instead of starting another
 * task.
 */
package com.peltaren.funny.picture;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicturesLoader {
    Context context;
    List<Picture> pictures = new ArrayList<>();
    public PicturesLoader(Context context) {
        this.context = context;
    }

    public void loadPictures(final PicturesLoadedListener listener) {
        // Answers synchronously, before loadPictures returns, once an earlier load has filled the
        // list.
        if (pictures.size() > 0) {
            listener.onPicturesLoaded(pictures);
        } else {
            new AsyncTask<String, Integer, List<Picture>>() {
                @Override
                protected List<Picture> doInBackground(String[] params) {
                    return loadFromAssets(params);
                }

                protected List<Picture> loadFromAssets(String[] params) {
                    // AsyncTask runs one task at a time, so a load started while an earlier one ran
                    // finds the list that one filled.
                    if (pictures.size() > 0) return pictures;
                    AssetManager assetManager = context.getAssets();
                    try {
                        String[] fileNames = assetManager.list("picture");
                        for (int i = 0; i < fileNames.length; i++) {
                            Picture picture = new Picture(fileNames[i], "file:///android_asset/picture/" + fileNames[i], "picture/" + fileNames[i]);
                            pictures.add(picture);
                        }
                    } catch (IOException e) {
                        // On a listing failure the error is only printed, and the list, possibly
                        // empty, is still returned and delivered.
                        e.printStackTrace();
                    }
                    return pictures;
                }

                @Override
                protected void onPostExecute(List<Picture> pictures) {
                    // AsyncTask calls onPostExecute on the main thread, so the listener may update
                    // views.
                    deliver(pictures);
                }

                protected void deliver(List<Picture> pictures) {
                    super.onPostExecute(pictures);
                    listener.onPicturesLoaded(pictures);
                }

            }.execute();
        }
    }

    public interface PicturesLoadedListener {
        void onPicturesLoaded(List<Picture> pictures);
    }
}
