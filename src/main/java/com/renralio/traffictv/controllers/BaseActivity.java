/*
 * Base for screens that record analytics: onCreate stores the analytics manager in a protected
 * field for subclasses, then registers the activity as the in-app message listener, which every
 * subclass must implement.
 */
package com.renralio.traffictv.controllers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.moe.pushlibrary.MoEHelper;

/** Gives its screens the analytics manager and registers them for in-app messages. */
public abstract class BaseActivity extends AppCompatActivity implements InAppMessageListener {
    protected MobileAnalyticsManager analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = MobileAnalyticsManager.getOrCreateInstance(this);
        MoEHelper.getInstance(this).setInAppListener(this);
    }
}
