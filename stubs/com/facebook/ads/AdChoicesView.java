// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

/**
 * The small AdChoices mark shown on a native ad.
 */
public class AdChoicesView extends ImageView {
    /**
     * Both nativeAd and expandable are ignored and the icon is fixed; in the SDK the view takes
     * its content from the ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setImageResource(android.R.drawable.ic_dialog_info);
        setContentDescription("AdChoices");
    }
}
