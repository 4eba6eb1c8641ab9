// Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt:
// only the members the app calls; no ad ever loads.
package com.facebook.ads;

public class AdSettings {
    /** Test devices only matter to the real service. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
