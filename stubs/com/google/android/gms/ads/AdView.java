// Stand-in for Google Mobile Ads' AdView, an ad service that no reachable registry serves:
// a plain view in the game's layout that shows no ad and only remembers the last request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        lastRequest = adRequest;
    }
}
