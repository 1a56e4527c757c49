/*
 * Keeps the ordered play queue, the current video, the pause position, the play state and the
 * repeat mode, and turns requests into PlayStateNotifier callbacks. Queue edits (setQueue,
 * enqueue, insertNext, removeVideo, loadHistory) change the list and fire onQueueChanged.
 * Navigation (playVideo, playNext, playPrevious, playNextOnComplete) picks a new currentVideo and
 * calls startPlayback. startPlayback sets the state to playing, fires onVideoPlay and records the
 * video through PersistenceProvider. Index choice goes through findPlayableIndex, which wraps at
 * the ends and skips entries whose realVideo() is false.
 */
package com.velrira.freemusic.runtime.impl;

import com.velrira.freemusic.data.api.bean.Video;
import com.velrira.freemusic.persistence.PersistenceProvider;
import com.velrira.freemusic.runtime.base.PlayStateNotifier;
import com.velrira.freemusic.runtime.base.PlayingModel;
import com.velrira.freemusic.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PlayQueueModel extends PlayStateNotifier implements PlayingModel {
    /**
     * setQueue, enqueue, insertNext and playVideo admit only entries whose realVideo() is true;
     * loadHistory appends without that check.
     */
    protected List<Video> queue;
    /**
     * Null until chosen; getCurrentVideo and startPlayback then adopt the queue head.
     */
    protected Video currentVideo = null;
    /**
     * Never negative, because setPausePosition clamps it. Each navigation method resets it to 0 so
     * a newly chosen video starts from the beginning.
     */
    protected int pausePosition;
    // 1 while playing, 2 when stopped or paused, 3 when released
    protected int playState;
    // 0 and 2 step through the queue, 1 shuffles; on completion 2 replays the current video
    protected int repeatMode;

    /**
     * Starts stopped (state 2) with an empty queue and repeat mode 0.
     */
    public PlayQueueModel() {
        super();
        // The field still holds its default 0 here, so this only logs and keeps 0.
        setPausePosition(pausePosition);
        setPlayState(2);

        queue = new ArrayList<>();
    }

    @Override
    public int getQueueSize() {
        return queue.size();
    }

    /**
     * Returns the list object itself, so changes made through it fire no onQueueChanged.
     */
    @Override
    public List<Video> getQueue() {
        return queue;
    }

    @Override
    public void setQueue(List<Video> videos) {
        // clearQueue already fires onQueueChanged for the emptied queue, so listeners get two
        // calls: one empty, then one with the new contents.
        clearQueue();
        List<Video> playableVideoList = new ArrayList<>();
        // Placeholders such as AdVideo report realVideo() false and are dropped, e.g. [v1, ad, v2]
        // becomes [v1, v2].
        for (Video v : videos) {
            if (v.realVideo()) {
                playableVideoList.add(v);
            }
        }
        queue.addAll(playableVideoList);
        notifyQueueChanged();
    }

    @Override
    public void togglePlay() {
        if (getPlayState() == 2) {
            resume();
        } else {
            startPlayback();
        }
    }


    /**
     * Ignored for the current video and for placeholders. An existing copy moves to the tail
     * instead of being duplicated, e.g. [a, b, c] plus a gives [b, c, a]. When nothing is current
     * yet, the queue head becomes current.
     */
    @Override
    public void enqueue(Video video) {
        if (!video.equals(currentVideo)) {
            if (video.realVideo()) {
                if (queue.contains(video)) {
                    queue.remove(video);
                }
                queue.add(video);
                if (currentVideo == null) {
                    currentVideo = queue.get(0);
                    setPausePosition(0);
                }
                notifyQueueChanged();
            }
        }

    }

    /**
     * Places the video right after the current one. Removal comes before indexOf, so the position
     * is taken on the shortened list: [a, cur, b, c] with c gives [a, cur, c, b]. With no current
     * video, indexOf returns -1, so the video goes to index 0 and then becomes current.
     */
    @Override
    public void insertNext(Video video) {
        if (!video.equals(currentVideo)) {
            if (video.realVideo()) {
                if (queue.contains(video)) {
                    queue.remove(video);
                }
                queue.add(queue.indexOf(currentVideo) + 1, video);
                if (currentVideo == null) {
                    currentVideo = queue.get(0);
                    setPausePosition(0);
                }
                notifyQueueChanged();
            }
        }
    }

    /**
     * Choosing the current video again only resumes it when the state is 2, and otherwise does
     * nothing. A video already queued becomes current through the queue's own equal instance. A
     * new one is inserted after the current entry, or at index 0 when nothing is current. In both
     * of these cases playback restarts at position 0.
     */
    @Override
    public void playVideo(Video video) {
        if (video.realVideo()) {
            if (video.equals(currentVideo)) {
                if (getPlayState() == 2) {
                    togglePlay();
                }
            } else {
                if (queue.contains(video)) {
                    currentVideo = queue.get(queue.indexOf(video));
                } else {
                    queue.add(queue.indexOf(currentVideo) + 1, video);
                    currentVideo = video;
                }
                setPausePosition(0);
                notifyQueueChanged();
                startPlayback();
            }
        }
    }

    @Override
    public void playStart() {
        // Always the head of the queue; with an empty queue it is currentVideo, and with none of
        // either there is nothing to start.
        Video videoToStart = getStartVideo();
        if (videoToStart != null) {
            playVideo(videoToStart);
        }
    }

    /**
     * Modes 0 and 2 step one forward from the current index. Mode 1 starts from a random index in
     * [0, size). findPlayableIndex then wraps and skips placeholders. For example, with size 3 and
     * current index 2 the step gives 3, which wraps to 0. If currentVideo is not in the queue,
     * indexOf gives -1 and the step lands on 0.
     */
    @Override
    public void playNext() {
        DebugLog.log("PlayingModel playNext");
        setPausePosition(0);
        if (queue.size() != 0) {
            int currentIndex = queue.indexOf(currentVideo);
            int nextIndex = currentIndex;
            switch (repeatMode) {
                case 0:
                    currentIndex++;
                    nextIndex = findPlayableIndex(currentIndex, repeatMode, "next");
                    break;
                case 2:
                    currentIndex++;
                    nextIndex = findPlayableIndex(currentIndex, repeatMode, "next");
                    break;
                case 1:
                    nextIndex = findPlayableIndex((int) (Math.random() * queue.size()), repeatMode, "next");
                    break;
                default:
                    break;
            }
            // findPlayableIndex already returns an index below size, so this only matters outside
            // modes 0 to 2, where nextIndex keeps the current index.
            nextIndex = nextIndex >= queue.size() ? 0 : nextIndex;

            currentVideo = queue.get(nextIndex);
            startPlayback();
        }
    }

    /**
     * Callers must pass a non-empty queue, since queue.get runs at least once. An out-of-range
     * start wraps first: with size 5, start 5 becomes 0 and start -1 becomes 4. While the entry is
     * a placeholder, mode 0 moves forward for next and complete and backward for previous. Mode 2
     * moves for next and previous. Both wrap at the ends, and mode 1 draws a new random index. The
     * repeatMode parameter shadows the field.
     */
    public int findPlayableIndex(int startIndex, int repeatMode, String type) {
        if (startIndex >= queue.size()) {
            startIndex = 0;
        }
        if (startIndex < 0) {
            startIndex = queue.size() - 1;
        }
        // The scan is needed because loadHistory appends without the realVideo() filter, so the
        // queue may hold entries that cannot be played.
        while (!queue.get(startIndex).realVideo()) {
            switch (repeatMode) {
                case 0:
                    //next or previous
                    if (type.equals("next")) {
                        startIndex++;
                    } else if (type.equals("previous")) {
                        startIndex--;
                    } else if (type.equals("complete")) {
                        startIndex++;
                    }
                    if (startIndex >= queue.size()) {
                        startIndex = 0;
                    } else if (startIndex < 0) {
                        startIndex = queue.size() - 1;
                    }
                    break;
                case 2:
                    //next or previous
                    if (type.equals("next")) {
                        startIndex++;
                    } else if (type.equals("previous")) {
                        startIndex--;
                    }
                    // Wraps at both ends, like mode 0.
                    if (startIndex < 0) {
                        startIndex = queue.size() - 1;
                    } else if (startIndex >= queue.size()) {
                        startIndex = 0;
                    }
                    break;
                case 1:
                    // The random draw spans the whole queue and may hit the same placeholder
                    // again; the loop ends only when a real video is drawn.
                    startIndex = (int) (Math.random() * queue.size());
                    break;
                default:
                    break;
            }
        }

        return startIndex;
    }

    /**
     * Runs when a video ends. Mode 0 advances with wrap-around and mode 1 draws at random. Mode 2
     * has no case here, so nextIndex keeps the current index and that entry is fetched and started
     * again.
     */
    @Override
    public void playNextOnComplete() {
        DebugLog.log("PlayingModel playNext");
        setPausePosition(0);
        if (queue.size() != 0) {
            int currentIndex = queue.indexOf(currentVideo);
            int nextIndex = currentIndex;
            switch (repeatMode) {
                case 0:
                    currentIndex++;
                    nextIndex = findPlayableIndex(currentIndex, repeatMode, "complete");
                    break;
                case 1:
                    nextIndex = findPlayableIndex((int) (Math.random() * queue.size()), repeatMode, "complete");
                    break;
                default:
                    break;
            }
            nextIndex = nextIndex >= queue.size() ? 0 : nextIndex;

            currentVideo = queue.get(nextIndex);
            startPlayback();
        }
    }

    /**
     * Steps back in modes 0 and 2 and draws at random in mode 1. From index 0 the step gives -1,
     * which findPlayableIndex maps to the last index, e.g. index 3 for size 4.
     */
    @Override
    public void playPrevious() {
        DebugLog.log("PlayingModel playPrevious");
        setPausePosition(0);
        if (queue.size() != 0) {
            int currentIndex = queue.indexOf(currentVideo);
            int previousIndex = currentIndex;

            switch (repeatMode) {
                case 0:
                    currentIndex--;
                    previousIndex = findPlayableIndex(currentIndex, repeatMode, "previous");
                    break;
                case 2:
                    currentIndex--;
                    previousIndex = findPlayableIndex(currentIndex, repeatMode, "previous");
                    break;
                case 1:
                    previousIndex = findPlayableIndex((int) (Math.random() * queue.size()), repeatMode, "previous");
                    break;
                default:
                    break;
            }
            // Mirrors playNext's guard at the low end; findPlayableIndex has already mapped
            // negative starts to size - 1.
            previousIndex = (previousIndex < 0) ? queue.size() - 1 : previousIndex;

            currentVideo = queue.get(previousIndex);
            startPlayback();
        }
    }

    /**
     * Lazily adopts the queue head when nothing is current, so this getter can change state. It
     * returns null only when currentVideo is null and the queue is empty.
     */
    @Override
    public Video getCurrentVideo() {
        if (currentVideo == null && queue.size() > 0) {
            currentVideo = queue.get(0);
        }
        return currentVideo;
    }

    protected Video getStartVideo() {
        return (queue.size() > 0) ? queue.get(0) : currentVideo;
    }

    /**
     * The state is set to 1 before notifying, so listeners reading getPlayState inside onVideoPlay
     * see playing. The video is announced with the stored pause position, which the navigation
     * methods have reset to 0. It is then marked played and added to the play history. With no
     * current video and an empty queue, only the state changes.
     */
    protected void startPlayback() {
        setPlayState(1);
        Video video = getCurrentVideo();
        if (video != null) {
            notifyVideoPlay(video, getPausePosition());
            PersistenceProvider.markPlayed(video.getId());
            // Returns the same object as video, because currentVideo is non-null by this point.
            PersistenceProvider.addPlayHistory(getCurrentVideo());
        }
    }

    /**
     * Sets playing without going through startPlayback, so nothing is marked played or added to
     * history.
     */
    public void resume() {
        setPlayState(1);
        // listeners continue the current video from the stored pause position
        notifyVideoPause(getCurrentVideo(), getPausePosition());
    }

    /**
     * Keeps currentVideo and pausePosition, so a later togglePlay resumes at the stored position.
     * Listeners get only onStateChanged.
     */
    @Override
    public void stop() {
        setPlayState(2);
        notifyStateChanged();
    }

    /**
     * Sets state 3 without notifying listeners or clearing the queue.
     */
    @Override
    public void release() {
        setPlayState(3);
    }
    /**
     * Resets to an empty, stopped model with no current video, then tells listeners.
     */
    protected void clearQueue() {
        queue.clear();
        currentVideo = null;
        setPausePosition(0);
        setPlayState(2);
        notifyQueueChanged();
    }

    public int getPausePosition() {
        DebugLog.log("PlayingModel getPausePosition=" + pausePosition);
        return pausePosition;
    }

    /**
     * Negative values clamp to 0, e.g. -120 stores 0 while 3000 stays 3000.
     */
    public void setPausePosition(int pausePosition) {
        DebugLog.log("PlayingModel setPausePosition=" + pausePosition);
        this.pausePosition = pausePosition > 0 ? pausePosition : 0;
    }

    /**
     * Through PlayStateNotifier.addListener, a listener added while the queue holds items triggers
     * onQueueChanged for all listeners.
     */
    @Override
    protected boolean shouldNotify() {
        return (getQueueSize() > 0);
    }

    /**
     * Accepts any value; this class uses only 1, 2 and 3.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
        DebugLog.log("PlayingModel setPlayState=" + playState);
    }

    @Override
    public int getPlayState() {
        DebugLog.log("PlayingModel getPlayState=" + playState);
        return playState;
    }

    /**
     * Returns -1 when nothing is current or the current video is not in the queue; unlike
     * getCurrentVideo, it does not adopt the head.
     */
    @Override
    public int getCurrentIndex() {
        return queue.indexOf(currentVideo);
    }

    /**
     * Placeholders are ignored. If the video reports isPlaying(), playNext first moves to and
     * starts another entry. Only removing the sole remaining entry clears currentVideo.
     * queue.remove drops the first equal element.
     */
    @Override
    public void removeVideo(Video video) {
        if (video.realVideo()) {
            if (video.isPlaying()) {
                playNext();
            }
            if (queue.contains(video)) {
                if (queue.size() <= 1) {
                    currentVideo = null;
                }
                queue.remove(video);
                notifyQueueChanged();
            }
        }
    }

    /**
     * Appends stored history after any existing entries without clearing, filtering or choosing a
     * current video; getCurrentVideo later adopts the head. Listeners are told only when the queue
     * ends up non-empty.
     */
    @Override
    public void loadHistory() {
        List<Video> history = PersistenceProvider.loadPlayHistory();

        queue.addAll(history);
        DebugLog.log("PersistenceProvider.loadPlayHistory: "+queue.size());
        if (queue.size() > 0) {
            notifyQueueChanged();
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0. Any other value is left as it is, and no listener is
     * notified.
     */
    @Override
    public void cycleRepeatMode() {

        switch (repeatMode) {
            case 0:
                repeatMode = 1;
                break;
            case 1:
                repeatMode = 2;
                break;
            case 2:
                repeatMode = 0;
                break;
        }
    }
}
