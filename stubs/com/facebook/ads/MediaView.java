// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a native ad's cover image; placed in layouts.
 */
public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows only the cover image; the SDK's MediaView can also play a video ad.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (nativeAd.getAdCoverImage() != null) {
            Glide.with(getContext().getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl()).into(this);
        }
    }
}
