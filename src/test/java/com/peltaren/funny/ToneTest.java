/*
 * Checks the tone list, its play buttons and the tone screen by driving the running activity and
 * reading views, Robolectric shadows and media players. The listener set before each test records
 * every MediaPlayer the app creates. player() picks the first recorded player that has not been
 * released, and the playback checks read that player's state and data source. Each test first
 * calls startList, which starts the app and waits until the list shows three rows.
 */
package com.peltaren.funny;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.peltaren.funny.ringtone.RingtoneFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tone list, play and pause from a row, the tone screen, and ToneFragment's player rules. */
public class ToneTest extends AppHost {

    final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void watchPlayers() {
        // The listener is registered before startApp runs, so players created while the app starts
        // are recorded too.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
    }

    /** ToneFragment's player: the one not released (ToneLoader releases each of its own). */
    MediaPlayer player() {
        // get() throws NoSuchElementException if no player was created or every player has reached
        // END, which fails the test.
        return players.stream().filter(p -> shadowOf(p).getState() != ShadowMediaPlayer.State.END).findFirst().get();
    }

    void startList() throws Exception {
        startApp();
        RecyclerView list = activity.findViewById(R.id.rTones_recyclerView);
        // Three rows, one per tone under mysounds, as listsAssetTones expects.
        idleUntil(() -> list.getChildCount() == 3);
    }

    View row(int i) {
        RecyclerView list = activity.findViewById(R.id.rTones_recyclerView);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void tapPlay(int i) {
        row(i).findViewById(R.id.rtones_item_play).performClick();
    }

    int icon(int i) {
        return shadowOf(row(i).findViewById(R.id.rtones_item_play).getBackground()).getCreatedFromResId();
    }

    void assertPlaying(int i, String file) throws Exception {
        AssetFileDescriptor fd = activity.getAssets().openFd("mysounds/" + file);
        assertTrue(player().isPlaying());
        // Comparing descriptor, offset and length requires the player to be set from exactly that
        // asset's slice, not merely from some file.
        assertEquals(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()),
                shadowOf(player()).getDataSource());
        assertEquals(R.drawable.ic_pause, icon(i));
    }

    @Test
    public void listsAssetTones() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // If a duration were formatted through the local zone, one second would show as 30:01
        // rather than 00:01, and the assertions would fail.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a half-hour offset
        try {
            startList();
        } finally {
            // Restored even when startList throws, so later tests see the usual zone; the rows are
            // already formatted by this point.
            TimeZone.setDefault(zone);
        }
        String[] names = {"Beep.wav", "Bell.wav", "Chime.wav"};
        String[] colors = {"#FF557262", "#FF985885", "#FF16A674"};
        for (int i = 0; i < 3; i++) {
            View row = row(i);
            assertEquals(names[i], text(row, R.id.rtones_item_name));
            // The tones last 1, 2 and 3 seconds, so the expected text is 00:01, 00:02 and 00:03;
            // this form only holds for single digits.
            assertEquals("00:0" + (i + 1), text(row, R.id.rtones_item_duration));
            long size = new File("src/main/assets/mysounds/" + names[i].toLowerCase()).length();
            // Integer division: a 2,500-byte file is expected as "2 kb". The asset file names are
            // lowercase, unlike the names shown in the list.
            assertEquals(size / 1024 + " kb", text(row, R.id.rtones_item_size));
            // The cast fails unless the row's background is a plain ColorDrawable.
            assertEquals(Color.parseColor(colors[i]), ((ColorDrawable) row.getBackground()).getColor());
        }
    }

    @Test
    public void playButtonPlaysItsTone() throws Exception {
        startList();
        tapPlay(0);
        assertPlaying(0, "beep.wav");
    }

    @Test
    public void rowOpensToneScreenWithBanner() throws Exception {
        startList();
        View cover = activity.findViewById(R.id.main_loading);
        row(1).performClick();
        // Runs the pending main-thread work so that the fragment transaction has taken effect
        // before it is looked up.
        shadowOf(getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof RingtoneFragment);
        ViewGroup banner = shown.getView().findViewById(R.id.audio_adbanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner stays hidden because every ad load in this environment fails with no fill.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // idleFor advances the looper clock by 300 ms, and the cover only hides once that time has
        // passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void sameRowTogglesOtherRowSwitches() throws Exception {
        startList();
        tapPlay(0);
        // A second tap on the playing row pauses it. The paused player is not released, so
        // player() still finds it.
        tapPlay(0);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_paly, icon(0));
        tapPlay(0);
        assertPlaying(0, "beep.wav");
        tapPlay(1);
        // Starting another row resets the first row's icon before the new tone plays.
        assertEquals(R.drawable.ic_paly, icon(0));
        assertPlaying(1, "bell.wav");
    }

    @Test
    public void focusLossAndOnPausePause() throws Exception {
        startList();
        tapPlay(0);
        // The app must have requested audio focus when playback started; the test calls that
        // request's listener directly, as the system would on a permanent loss.
        shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_paly, icon(0));
        tapPlay(0);
        assertPlaying(0, "beep.wav");
        // Drives the activity through onPause; the idle below lets any posted work finish before
        // the player is checked.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        shadowOf(getMainLooper()).idle();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_paly, icon(0));
    }
}
