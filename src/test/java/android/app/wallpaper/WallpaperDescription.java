package android.app.wallpaper;

/** Stands for SDK 36's class, named by Robolectric 4.18.1's ShadowWallpaperManager, absent from SDK 35. */
public final class WallpaperDescription {
}
