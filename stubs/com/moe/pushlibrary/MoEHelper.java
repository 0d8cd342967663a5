// Stand-in for the MoEngage service: it logs events and listeners, and delivers no in-app messages.
package com.moe.pushlibrary;

import android.content.Context;
import android.util.Log;

import com.renralio.traffictv.controllers.InAppMessageListener;

import org.json.JSONObject;

public class MoEHelper {
    private static final MoEHelper INSTANCE = new MoEHelper();

    public static MoEHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void trackEvent(String action, JSONObject attributes) {
        Log.i("MoEHelper", action + " " + attributes);
    }

    public void setInAppListener(InAppMessageListener listener) {
        Log.i("MoEHelper", "in-app listener " + listener);
    }
}
