package com.zenvidor.hongyan.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The controller bar of the recommend-page video (embedded in layout_fullscreen_item). */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerFrameTest {

    /** A player at 30 s of 2 min, 40 % buffered. */
    static class Player implements MediaController.MediaPlayerControl {
        boolean playing = true;
        int position = 30000;

        public void start() { playing = true; }
        public void pause() { playing = false; }
        public int getDuration() { return 120000; }
        public int getCurrentPosition() { return position; }
        public void seekTo(int pos) { position = pos; }
        public boolean isPlaying() { return playing; }
        public int getBufferPercentage() { return 40; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
        public int getAudioSessionId() { return 0; }
    }

    @Test
    public void barShowsProgressDrivesThePlayerAndHidesOnlyWhilePlaying() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View item = LayoutInflater.from(page).inflate(R.layout.layout_fullscreen_item, null);
        page.setContentView(item);
        MediaControllerFrame bar = (MediaControllerFrame) item.findViewById(R.id.mediacontroller_frame);
        Player player = new Player();
        bar.setMediaPlayer(player);

        bar.hide(); // the app's name for "show with the default timeout"
        idle(1100);
        assertTrue(bar.isShowing());
        SeekBar seek = (SeekBar) bar.findViewById(R.id.mediacontroller_seekbar);
        assertEquals(250, seek.getProgress());
        assertEquals(400, seek.getSecondaryProgress());
        assertEquals("00:00:30", ((TextView) bar.findViewById(R.id.mediacontroller_time_current)).getText().toString());
        assertEquals("00:02:00", ((TextView) bar.findViewById(R.id.mediacontroller_time_total)).getText().toString());

        // dragging to the middle seeks the player to 1 min
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        drag.onProgressChanged(seek, 500, true);
        drag.onStopTrackingTouch(seek);
        assertEquals(60000, player.position);

        // while playing the bar hides itself after 3 s
        idle(3100);
        assertFalse(bar.isShowing());
        assertEquals(View.GONE, bar.getVisibility());

        // paused, it stays up
        bar.hide();
        bar.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertFalse(player.playing);
        idle(4000);
        assertTrue(bar.isShowing());
        bar.show(); // the app's name for "hide"
        assertFalse(bar.isShowing());
    }

    @Test
    public void closingThePageStopsTheBarsTicks() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity page = controller.get();
        View item = LayoutInflater.from(page).inflate(R.layout.layout_fullscreen_item, null);
        page.setContentView(item);
        MediaControllerFrame bar = (MediaControllerFrame) item.findViewById(R.id.mediacontroller_frame);
        Player player = new Player();
        bar.setMediaPlayer(player);
        bar.hide();
        bar.findViewById(R.id.mediacontroller_play_pause).performClick(); // paused, the bar stays up
        SeekBar seek = (SeekBar) bar.findViewById(R.id.mediacontroller_seekbar);
        Screens.await(() -> seek.getProgress() == 250); // the first tick

        controller.pause().stop().destroy();
        assertFalse(bar.isAttachedToWindow());
        idle(100); // a tick posted before the page closed
        player.position = 60000;
        Thread.sleep(1500); // the timer's own thread would have posted a tick by now
        idle(1100);
        assertEquals(250, seek.getProgress());
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
