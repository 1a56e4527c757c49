package com.velrira.freemusic.floatwindow.config;

/**
 * How the float window is opened: the caller has already set the controller's queue and current
 * video; the mode tells where the request came from.
 */
public class FloatWindowConfig {

    /** Play details "play all": the queue starts from its first video. */
    public static final int PLAY_ALL = 1;

    /** Play details "play now" on one row. */
    public static final int PLAY_NOW = 2;

    /** A tapped search result. */
    public static final int OPEN_MODE = 3;
}
