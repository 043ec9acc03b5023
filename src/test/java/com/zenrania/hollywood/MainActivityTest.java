/*
 * Robolectric tests for the ringtone list. Each test starts MainActivity, then drives rows through
 * the ListView to check titles, preview playback, cleanup on close and the intent for the detail
 * screen. Every MediaPlayer the code creates is captured through ShadowMediaPlayer's create
 * listener, so a test can inspect the player behind a tap.
 */
package com.zenrania.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.adapter.Ringsinfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Raw sounds in list order; each is registered with the shadow player so that preparing it
     * succeeds.
     */
    static final int[] RAW = {R.raw.intro, R.raw.theme, R.raw.finale};

    final List<MediaPlayer> players = new ArrayList<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        // Set before setup so that a player created while the activity starts is captured as well.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (int raw : RAW) {
            // ShadowMediaPlayer fails on a data source it has no info for; each sound gets a 2000
            // ms duration and a 0 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, rawUri(raw)), new MediaInfo(2000, 0));
        }
    }

    Uri rawUri(int raw) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + activity.getPackageName() + "/" + raw);
    }

    View row(int position) {
        ListView list = activity.findViewById(R.id.lvRings);
        // Rows are built on demand because no real layout pass runs in the test.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    MediaPlayer tapPreview(int position) {
        row(position).findViewById(R.id.iv_info).performClick();
        // The newest captured player is taken to be the one the tap used.
        return players.get(players.size() - 1);
    }

    /** One row per packaged ringtone, showing its title. */
    @Test
    public void listShowsPackagedTitlesInOrder() {
        String[] titles = {"Hollywood Intro", "Main Theme", "Grand Finale"};
        assertEquals(titles.length, ((ListView) activity.findViewById(R.id.lvRings)).getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.text_view)).getText().toString());
        }
    }

    /** A row's info icon plays that row's own raw sound; a row naming no sound plays none. */
    @Test
    public void previewPlaysTheTappedRowsSound() {
        Ringsinfo missing = new Ringsinfo();
        missing.content = "nosuch";
        // Adds a row whose content names no raw sound, along with the item at position 1; tapping
        // row 0 must not throw, and row 1 must still play theme.
        activity.adapter.AddAll(new ArrayList<>(List.of(missing, activity.adapter.getItem(1))));
        tapPreview(0);

        MediaPlayer player = tapPreview(1);
        assertEquals(DataSource.toDataSource(activity, rawUri(R.raw.theme)), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    /** Closing the list stops and releases a playing preview, and leaves an idle one. */
    @Test
    public void closingTheListReleasesOnlyAPlayingPreview() {
        MediaPlayer player = tapPreview(0);
        controller.pause().stop().destroy();
        // Destroying the list while a preview plays must leave the player in END, meaning
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A list that never played a preview must leave its player IDLE on close, not released.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MediaPlayer idle = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(idle).getState());
    }

    /** A row's ringtone icon opens Info_Rings with that row's name and title. */
    @Test
    public void ringtoneIconOpensDetailForItsRow() {
        row(2).findViewById(R.id.ivSetRingtone).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Info_Rings.class.getName(), started.getComponent().getClassName());
        // calls carries the row's sound name and heading its title, which Info_Rings shows.
        assertEquals("finale", started.getStringExtra("calls"));
        assertEquals("Grand Finale", started.getStringExtra("heading"));
    }
}
