/*
 * Builds the list of tones from the audio files in the mysounds asset folder and hands it to a
 * ToneLoadCallback. load answers at once from the cached tones list when it is filled. Otherwise
 * an AsyncTask reads each file on a worker thread to measure its duration and size, then delivers
 * the list on the main thread. Display names come from the names string array by index, with
 * names[i] paired with the i-th listed file.
 */
package com.peltaren.funny.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.peltaren.funny.R;

import java.util.ArrayList;
import java.util.List;

public class ToneLoader {

    Context context;

    AssetManager assets;
    String[] fileNames;
    AudioItem tone;
    String [] names;
    MediaPlayer player;
    AssetFileDescriptor fd;
    private String extension;

    List<AudioItem> tones = new ArrayList<>();

    public ToneLoader(Context context) {
        this.context = context;
        this.assets = context.getAssets();
        this.names = context.getResources().getStringArray(R.array.names);
    }


    public void load(final ToneLoadCallback toneLoadCallback){

        if (tones.size() > 0){
            toneLoadCallback.onLoaded(tones);
        }else{
            AsyncTask<String, Integer, List<AudioItem>> task = new AsyncTask<String, Integer, List<AudioItem>>() {

                @Override
                protected List<AudioItem> doInBackground(String... nothing) {
                    return loadTones(nothing);
                }

                @Override
                protected void onPostExecute(List<AudioItem> audioItems) {
                    deliver(audioItems);
                }

                protected List<AudioItem> loadTones(String[] nothing) {
                    // AsyncTask runs one task at a time, so a load started while an earlier one ran
                    // finds the list that one filled.
                    if (tones.size() > 0) return tones;

                    try {
                        fileNames = assets.list("mysounds");
                        // Each file is opened and prepared in a throwaway MediaPlayer only to read
                        // its duration; that player is released before the next file.
                        for (int i = 0; i < fileNames.length; i++) {

                                fd = assets.openFd("mysounds/" + fileNames[i]);
                                player = new MediaPlayer();
                                player.reset();
                                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
                                player.prepare();
                                extension = fileNames[i].toString();
                                // The last four characters of the file name are appended to the
                                // display name, e.g. bell.mp3 with name Bell gives Bell.mp3; a
                                // file name shorter than four characters throws.
                                extension = extension.substring(extension.length() - 4, extension.length());

                                tone = new AudioItem(true, false, i, names[i]+extension, "mysounds/" + fileNames[i], player.getDuration(), fd.getLength());
                                tones.add(tone);
                                player.release();
                                player = null;
                                fd.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (player != null) player.release();
                        player = null;
                    }

                    return tones;
                }

                protected void deliver(List<AudioItem> audioItems) {
                    super.onPostExecute(audioItems);
                    toneLoadCallback.onLoaded(audioItems);
                }

            };
            task.execute();

        }

    }

    public interface  ToneLoadCallback{
        void onLoaded(List<AudioItem> tones);
    }
}
