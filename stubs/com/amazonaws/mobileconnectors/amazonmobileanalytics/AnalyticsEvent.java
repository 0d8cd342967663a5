// Stand-in for an AWS Mobile Analytics event: its type and attributes as text.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsEvent {
    String text;

    AnalyticsEvent(String eventType) {
        text = eventType;
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        text += " " + name + "=" + value;
        return this;
    }
}
