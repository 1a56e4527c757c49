/*
 * Contract for a play queue with a current video: listener registration, queue editing,
 * navigation, play, pause and stop control, and a cyclic repeat mode. PlayQueueModel implements
 * it, taking addListener and removeListener from PlayStateNotifier.
 */
package com.velrira.freemusic.runtime.base;

import com.velrira.freemusic.data.api.bean.Video;

import java.util.List;

public interface PlayingModel {

    void addListener(PlayStateNotifier.PlaybackListener listener);

    void setQueue(List<Video> list);

    List<Video> getQueue();


    int getQueueSize();

    void playStart();

    void playNext();

    void playPrevious();

    Video getCurrentVideo();

    int getPlayState();
    void togglePlay();
    void loadHistory();
    void stop();

    void release();
    int getRepeatMode();
    void cycleRepeatMode();
    void enqueue(Video video);

    void insertNext(Video video);

    void playVideo(Video video);


    void playNextOnComplete();

    void removeVideo(Video video);

    void removeListener(PlayStateNotifier.PlaybackListener listener);

    int getCurrentIndex();
}
