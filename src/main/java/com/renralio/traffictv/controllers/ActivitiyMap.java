/*
 * Loads the cameras whose state code, city code and city name match the launching intent's extras,
 * and drops a titled marker for each on an osmdroid map. The Parse query runs in the background,
 * and its callback adds the markers, centres the map on them and redraws it. Until that callback
 * runs, the map shows only its default view at zoom 12.
 */
package com.renralio.traffictv.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.renralio.traffictv.R;
import com.renralio.traffictv.models.CameraDetailModel;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

/** Shows the cameras of the state and city in the launching intent as markers on a map. */
public class ActivitiyMap extends AppCompatActivity {
    private MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid's configuration is loaded before setContentView, which creates the MapView from
        // the layout.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        setContentView(R.layout.activity_map);

        Intent intent = getIntent();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(intent.getStringExtra("cityName"));
        }

        map = findViewById(R.id.map);
        map.getController().setZoom(12.0);

        ParseQuery<CameraDetailModel> query = ParseQuery.getQuery(CameraDetailModel.class);
        // All three conditions must hold, so a camera of another city in the same state is left
        // out.
        query.whereEqualTo("stateCode", intent.getStringExtra("stateCode"));
        query.whereEqualTo("cityCode", intent.getStringExtra("cityCode"));
        query.whereEqualTo("cityName", intent.getStringExtra("cityName"));

        query.findInBackground(new FindCallback<CameraDetailModel>() {
            // A failed query shows the error in a long toast and leaves the map without markers.
            public void done(List<CameraDetailModel> cameras, ParseException e) {
                if (e != null) {
                    Toast.makeText(ActivitiyMap.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                List<GeoPoint> points = new ArrayList<GeoPoint>();
                for (CameraDetailModel camera : cameras) {
                    Marker marker = new Marker(map);
                    marker.setPosition(new GeoPoint(camera.getLocation().getLatitude(), camera.getLocation().getLongitude()));
                    marker.setTitle(camera.getCameraName());
                    map.getOverlays().add(marker);
                    points.add(marker.getPosition());
                }
                // With no matching camera the centring step is skipped and the map keeps its
                // default centre.
                if (!points.isEmpty()) {
                    map.getController().setCenter(BoundingBox.fromGeoPoints(points).getCenterWithDateLine());
                }
                // Redraws the map so that markers added after layout appear.
                map.invalidate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume and pause on to the map view.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }
}
