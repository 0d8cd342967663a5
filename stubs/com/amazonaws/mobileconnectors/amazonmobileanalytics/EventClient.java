// Stand-in for the AWS Mobile Analytics event client: it logs each event it records.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class EventClient {
    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public void recordEvent(AnalyticsEvent event) {
        Log.i("MobileAnalytics", event.text);
    }
}
