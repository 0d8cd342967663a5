// Stand-in for MoEngage's payload builder: it gathers the attributes into a JSONObject.
package com.moe.pushlibrary;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayloadBuilder {
    private final Map<String, String> attributes = new HashMap<String, String>();

    public PayloadBuilder putAttrString(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public JSONObject build() {
        return new JSONObject(attributes);
    }
}
