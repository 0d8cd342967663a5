/*
 * Typed Parse object for a camera. The getters read the cameraName and location fields, and
 * toString returns the name so list rows can show it.
 */
package com.renralio.traffictv.models;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

/** A traffic camera: its name, location, state and city. */
@ParseClassName("CameraDetailModel")
public class CameraDetailModel extends ParseObject {
    public String getCameraName() {
        return getString("cameraName");
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint("location");
    }

    @Override
    public String toString() {
        return getCameraName();
    }
}
