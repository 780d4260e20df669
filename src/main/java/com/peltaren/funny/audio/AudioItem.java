package com.peltaren.funny.audio;

/**
 * One tone: an asset (or a file) with its display name, path, duration in ms and size in bytes.
 */
public class AudioItem {

    boolean asset;
    boolean playing;
    int index;
    String name;
    String path;
    long duration;
    long size;

    public AudioItem(boolean asset, boolean playing, int index, String name, String path, long duration, long size) {
        this.asset = asset;
        this.playing = playing;
        this.index = index;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public boolean isAsset() {
        return asset;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
