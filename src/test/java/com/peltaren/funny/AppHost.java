package com.peltaren.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.peltaren.funny.adm.AdmLoader;
import com.peltaren.funny.home.ActivityMain;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import appserver.AppListServer;

/**
 * The device's part, as the app's host gives it: the stub app-list server on 127.0.0.1, the
 * tones' media info, and the app started from its manifest's launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    static AppListServer server;
    protected ActivityMain activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppListServer.start(0, Paths.get("stubs/server/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void device() {
        AdmLoader.serverUrl = server.baseUrl();
        registerTones();
    }

    /** Static state that outlives a test: Glide, and FileProvider's roots (a new storage folder each test). */
    @After
    public void tearDownStatics() throws Exception {
        Glide.tearDown();
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** A decoder's media info: the duration read from the WAV header at the descriptor's offset. */
    static void registerTones() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            try {
                new FileInputStream(fd).getChannel().read(header, offset);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            String key = "wav@" + offset;
            int ms = (int) (header.getInt(40) * 1000L / header.getInt(28));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo(ms, 0));
            return key;
        });
    }

    /** Starts the app as Android does: its Application, then the launcher intent's activity. */
    protected ActivityMain startApp() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (ActivityMain) Robolectric.buildActivity(main, launch).setup().get();
        idleUntil(() -> activity.findViewById(R.id.main_loading).getVisibility() == View.GONE);
        return activity;
    }

    /** An activity of the device resolves the intent. */
    protected Intent resolve(Intent intent) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "device";
        info.activityInfo.name = "device.Screen";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    /** The share chooser was started: ACTION_SEND of the type, streaming a FileProvider uri. */
    protected void assertSharedThroughFileProvider(String type) throws InterruptedException {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
    }

    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
