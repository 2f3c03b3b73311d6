// Stand-in for Google Mobile Ads' AdRequest, an ad service that no reachable registry serves:
// an empty request, built the way the game builds it.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
