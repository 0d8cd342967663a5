// Stand-in for an Answers event: its name and attributes as text.
package com.crashlytics.android.answers;

public class CustomEvent {
    String text;

    public CustomEvent(String name) {
        text = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        text += " " + key + "=" + value;
        return this;
    }
}
