// Stand-in for Google Mobile Ads' AdListener, an ad service that no reachable registry serves:
// only the member that the game calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
