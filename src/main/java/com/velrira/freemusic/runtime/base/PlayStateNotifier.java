/*
 * Broadcasts playback events to PlaybackListener objects held by ListenerList, in registration
 * order; subclasses call the protected notify methods as play, pause, state and queue changes
 * happen. Adding a listener while shouldNotify() holds fires onQueueChanged at once, so a late
 * subscriber learns a queue exists, though every other registered listener receives that call too.
 */
package com.velrira.freemusic.runtime.base;

import com.velrira.freemusic.data.api.bean.Video;

public abstract class PlayStateNotifier extends ListenerList<PlayStateNotifier.PlaybackListener> {
    @Override
    public void addListener(PlaybackListener listener) {
        super.addListener(listener);

        if (shouldNotify()) {
            notifyQueueChanged();
        }
    }
    protected void notifyVideoPlay(Video video, int startPosition) {
        for (PlaybackListener listener : listeners) {
            listener.onVideoPlay(video, startPosition);
        }
    }
    protected void notifyStateChanged(){
        for (PlaybackListener listener : listeners) {
            listener.onStateChanged();
        }
    }
    /**
     * PlayQueueModel.resume calls this with the stored pause position so listeners continue from
     * there.
     */
    protected void notifyVideoPause(Video video, int position) {
        for (PlaybackListener listener : listeners) {
            listener.onVideoPause(video, position);
        }
    }

    protected void notifyQueueChanged() {
        for (PlaybackListener listener : listeners) {
            listener.onQueueChanged();
        }
    }

    protected abstract boolean shouldNotify();

    public interface PlaybackListener {
        void onVideoPlay(Video video, int startPosition);

        void onVideoPause(Video video, int position);

        void onQueueChanged();

        void onStateChanged();
    }
}
