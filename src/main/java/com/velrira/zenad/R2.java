package com.velrira.zenad;

import com.elabdev.freemusic.R;

/**
 * The ad module's names for its resources: each hands on the id aapt generated in the app's R.
 */
public final class R2 {
    private R2() {
    }

    public static final class AdLayouts {
        public static final int loading_ad_activity = R.layout.loading_ad_activity;
        public static final int facebook_ad = R.layout.facebook_ad;
        public static final int facebook_banner_ad = R.layout.facebook_banner_ad;
        public static final int facebook_music_ad = R.layout.facebook_music_ad;
    }

    public static final class id {
        public static final int ad_container = R.id.ad_container;
        public static final int native_ad_unit = R.id.native_ad_unit;
        public static final int native_ad_title = R.id.native_ad_title;
        public static final int native_ad_media = R.id.native_ad_media;
        public static final int native_ad_description = R.id.native_ad_description;
        public static final int native_ad_icon = R.id.native_ad_icon;
        public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
    }
}
