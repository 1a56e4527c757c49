package com.velrira.freemusic.runtime;

import static com.velrira.freemusic.testing.AppHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.runtime.base.PlayingModel;
import com.velrira.freemusic.runtime.bean.AdVideo;
import com.velrira.freemusic.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The controller's rules, and the play history a new start puts back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {

    private static List<Video> videos(String... ids) {
        Video[] videos = new Video[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A null id makes an ad entry.
            videos[i] = ids[i] == null ? new AdVideo() : video(ids[i]);
        }
        return Arrays.asList(videos);
    }

    private static String current(PlayingModel controller) {
        return controller.getCurrentVideo().getId();
    }

    @Test
    public void queueFollowsRepeatModesAndKeepsHistory() {
        PlayingModel controller = AppRuntime.getShared().getController();
        controller.playStart(); // an empty queue has nothing to start
        controller.setQueue(videos("a", null, "b", "c"));
        // setQueue drops the ad and keeps the videos in their order.
        assertEquals(videos("a", "b", "c"), controller.getQueue());

        controller.playStart();
        // Starting a queue with videos sets play state 1.
        assertEquals(1, controller.getPlayState());
        controller.playNext();
        assertEquals("b", current(controller));
        controller.playVideo(video("c"));
        controller.playNext();
        assertEquals("a", current(controller)); // mode 0 wraps to the start
        controller.playPrevious();
        assertEquals("c", current(controller));
        // In mode 0, completion moves on like next, wrapping from c back to a.
        controller.playNextOnComplete();
        assertEquals("a", current(controller));

        controller.cycleRepeatMode();
        assertEquals(1, controller.getRepeatMode());
        controller.playNext();
        // The next video in mode 1 is not fixed here. The test checks only that it comes from the
        // queue.
        assertTrue(controller.getQueue().contains(controller.getCurrentVideo()));
        controller.cycleRepeatMode();
        controller.playVideo(video("b"));
        controller.playNextOnComplete();
        assertEquals("b", current(controller)); // mode 2 repeats one on completion
        // In mode 2, a manual next still moves on, from b to c.
        controller.playNext();
        assertEquals("c", current(controller));

        controller.enqueue(video("a"));  // a queued video moves to the end
        controller.enqueue(video("d"));
        assertEquals(videos("b", "c", "a", "d"), controller.getQueue());
        controller.insertNext(video("d")); // right after the current one
        assertEquals(videos("b", "c", "d", "a"), controller.getQueue());
        controller.removeVideo(video("c")); // the playing one: the next one plays first
        assertEquals("d", current(controller));
        assertEquals(videos("b", "d", "a"), controller.getQueue());

        // A new start puts every played video back into the queue, in the order first played.
        AppRuntime runtime = AppHost.restart();
        assertEquals(videos("a", "b", "c", "d"), runtime.getController().getQueue());
        assertEquals(videos("a", "b", "c", "d"), runtime.getStorage().getHistoryVideos());
    }

    @Test
    public void stepsOverAdsAtTheQueueEnds() {
        // FloatView mixes ads into the live queue; stepping over one at either end wraps around.
        PlayingModel controller = AppRuntime.getShared().getController();
        controller.setQueue(videos("a", "b"));
        // getQueue returns the live list, so this ad lands at the end, after b.
        controller.getQueue().add(new AdVideo());
        controller.cycleRepeatMode();
        // Two cycles from the start of the test give mode 2.
        controller.cycleRepeatMode();
        controller.playVideo(video("b"));
        // Next from b meets the ad at the end, steps over it, and wraps to a.
        controller.playNext();
        assertEquals("a", current(controller));

        controller.cycleRepeatMode();
        // With an ad at the front, previous from a steps over it and wraps to b.
        controller.getQueue().add(0, new AdVideo());
        controller.playPrevious();
        assertEquals("b", current(controller));
    }
}
