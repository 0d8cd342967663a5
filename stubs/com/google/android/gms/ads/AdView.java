// Stand-in for the ad service's banner: a plain View that logs its calls and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd, test devices " + request.testDevices);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
