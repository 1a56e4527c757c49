/*
 * Renders a native ad in the banner layout, hidden until the ad network responds. As the
 * AdListener itself, it passes failures to an optional AdLoadedListener. On success it notifies
 * that listener, makes the container visible, copies title, body and call-to-action text, loads
 * the icon with Glide, binds the media view, adds an AdChoicesView and registers itself for
 * interaction. The listener only hears results that arrive after it is set.
 */
package com.velrira.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.velrira.zenad.R;

public class FacebookBannerAdView extends LinearLayout implements AdListener {
    private AdChoicesView adChoicesView;
    private RelativeLayout adContainer;
    /**
     * Application context handed to Glide, so icon loading follows the application's lifecycle
     * instead of the Activity's.
     */
    private Context context;
    private AdLoadedListener listener;
    private NativeAd nativeAd;

    public interface AdLoadedListener {
        void onAdFailed();

        void onAdReady();
    }

    public FacebookBannerAdView(Context context) {
        super(context);
        this.context = context.getApplicationContext();
        initViews();
    }

    public FacebookBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        // Inflates the banner layout into this view and hides ad_container until onAdLoaded shows
        // it.
        inflate(getContext(), R.layout.facebook_banner_ad, this);
        this.adContainer = findViewById(R.id.ad_container);
        this.adContainer.setVisibility(View.GONE);
    }

    public void onError(Ad ad, AdError adError) {
        if (this.listener != null) {
            this.listener.onAdFailed();
        }
    }

    public void onAdLoaded(Ad ad) {
        // Notification happens before the views are populated, so the listener sees the old
        // contents if it inspects the view at that moment.
        if (this.listener != null) {
            this.listener.onAdReady();
        }
        // Assumes the ad is a NativeAd; any other Ad type throws ClassCastException.
        this.nativeAd = (NativeAd) ad;
        this.adContainer.setVisibility(View.VISIBLE);
        LinearLayout adLayout = findViewById(R.id.native_ad_unit);
        TextView adTitle = findViewById(R.id.native_ad_title);
        MediaView adMedia = findViewById(R.id.native_ad_media);
        TextView adSubtitle = findViewById(R.id.native_ad_description);
        ImageView adIcon = findViewById(R.id.native_ad_icon);
        ((Button) findViewById(R.id.native_ad_call_to_action)).setText(this.nativeAd.getAdCallToAction());
        adTitle.setText(this.nativeAd.getAdTitle());
        adSubtitle.setText(this.nativeAd.getAdBody());
        // The icon is fetched by URL only when present; with no icon the ImageView is left as the
        // layout set it.
        if (this.nativeAd.getAdIcon() != null) {
            Glide.with(this.context).load(this.nativeAd.getAdIcon().getUrl()).into(adIcon);
            adMedia.setNativeAd(this.nativeAd);
        }
        adMedia.setNativeAd(this.nativeAd);
        this.adChoicesView = new AdChoicesView(getContext(), this.nativeAd, true);
        // Added at position 0 of the ad unit; every onAdLoaded call adds another AdChoicesView.
        adLayout.addView(this.adChoicesView, 0);
        // The entire view is registered, so the ad SDK receives taps anywhere within it.
        this.nativeAd.registerViewForInteraction(this);
    }

    public void onAdClicked(Ad ad) {
    }

    /**
     * Stored as is; a null listener leaves failures and loads unreported.
     */
    public void setOnAdLoadedListener(AdLoadedListener listener) {
        this.listener = listener;
    }
}
