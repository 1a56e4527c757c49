package com.velrira.freemusic.runtime.bean;

import com.facebook.ads.NativeAd;
import com.velrira.freemusic.data.api.bean.Playlist;

/**
 * You can not use this AdPlayList as a real play list
 */

public class AdPlayList extends Playlist {

    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean realPlayList() {
        return false;
    }
}
