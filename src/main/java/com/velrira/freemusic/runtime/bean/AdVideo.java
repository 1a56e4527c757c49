package com.velrira.freemusic.runtime.bean;

import com.facebook.ads.NativeAd;
import com.velrira.freemusic.data.api.bean.Video;

/**
 * You can not use AdVideo as a real video, it just a place holder for ad.
 */
public class AdVideo extends Video {

    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean realVideo() {
        return false;
    }
}
