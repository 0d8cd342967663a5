// Stand-in for the AWS Mobile Analytics manager: it hands out a logging EventClient.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

public class MobileAnalyticsManager {
    private final EventClient eventClient = new EventClient();

    public static MobileAnalyticsManager getOrCreateInstance(Context context) {
        return new MobileAnalyticsManager();
    }

    public EventClient getEventClient() {
        return eventClient;
    }
}
