/*
 * Sets up the app process: registers both Parse model subclasses, then connects the Parse SDK
 * using the application id and server URL from string resources.
 */
package com.renralio.traffictv;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;
import com.renralio.traffictv.models.CameraDetailModel;
import com.renralio.traffictv.models.UserInfo;

/** Registers the Parse subclasses and connects Parse to the server named in the resources. */
public class TrafficApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before Parse.initialize, so objects under these class names come back as the
        // typed models.
        ParseObject.registerSubclass(CameraDetailModel.class);
        ParseObject.registerSubclass(UserInfo.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
