package com.velrira.freemusic.util;

import android.content.Context;
import android.content.Intent;

import com.elabdev.freemusic.R;
import com.velrira.freemusic.ErrorReporter;
import com.velrira.freemusic.data.api.bean.Video;

/**
 * Offers a video's link to other apps through the system chooser.
 */
public class ShareHelper {

    private static final String VIDEO_URL = "https://www.youtube.com/watch?v=";

    /**
     * The chooser starts in a new task, so callers outside an activity (the float window) can
     * use it too. A failed start is only logged.
     */
    public static void shareVideo(Context context, Video video) {
        String sharePrompt = context.getResources().getString(R.string.preview_share_with);
        String shareBody = context.getResources().getString(R.string.preview_share_video_title)
                + VIDEO_URL + video.getId();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        Intent chooser = Intent.createChooser(shareIntent, sharePrompt);
        // NEW_TASK is needed when context is not an activity. setFlags replaces any flags already
        // on the chooser intent.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }
}
