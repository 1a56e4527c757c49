// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only what the app calls.
package com.facebook.ads;

/**
 * An ad that an AdListener hears about.
 */
public interface Ad {
}
