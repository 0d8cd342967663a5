/*
 * Shows the traffic cameras for one state and city, taken from the launching intent, in a list
 * ordered by camera name, with a banner ad and a button that opens the same region on a map. The
 * camera rows come from a background Parse query that fills an adapter that starts out empty.
 * Opening the screen logs a "SelectCamera" event, with the state code, to three analytics clients.
 * The options menu can send feedback, open the store page, or show a dialog that saves the user's
 * email both to preferences and to a UserInfo record. Lifecycle callbacks pass pause, resume and
 * destroy to the ad view and drive the rating prompt.
 */
package com.renralio.traffictv.controllers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renralio.traffictv.R;
import com.renralio.traffictv.adapters.CamerasAdapter;
import com.renralio.traffictv.models.CameraDetailModel;
import com.renralio.traffictv.models.UserInfo;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.InAppMessage;
import com.parse.FindCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSelectActivity extends BaseActivity {
    private static final String TAG = "Main";
    private AdView adView;
    private EasyRatingDialog easyRatingDialog;

    private WebView webview;
    private Button viewAsMapButton;
    private ListView cameraList;

    /**
     * All three are read from intent extras in onCreate and then reused by the map button, the
     * camera query, the analytics events and the email dialog; each is null when its extra is
     * missing.
     */
    public String stateCodeForSearch;
    public String cityCodeForSearch;
    public String cityNameForSearch;

    private CamerasAdapter cameraAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_listview_two);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.region);
        }

        adView = findViewById(R.id.adView);
        // These are the devices that get test ads; any other device gets normal ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ECADEF23992A5C4DA6669BD4776E8A47")
                .addTestDevice("B70A2E7787BCC0AABBA36E6C6FD557B3")
                .addTestDevice("B91FE07219CCB51F43F9B87A16853A14")
                .build();

        adView.loadAd(adRequest);
        easyRatingDialog = new EasyRatingDialog(this);
        Intent intent = getIntent();

        stateCodeForSearch = intent.getStringExtra("stateCode");
        cityCodeForSearch = intent.getStringExtra("cityCode");
        cityNameForSearch = intent.getStringExtra("cityName");

        cameraList = findViewById(R.id.cameraListView);

        viewAsMapButton = findViewById(R.id.viewAsMapButton);

        // The map screen gets the same three keys and values, so both views cover the same region.
        viewAsMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewAsMapInstead = new Intent(CameraSelectActivity.this, ActivitiyMap.class);
                viewAsMapInstead.putExtra("stateCode", stateCodeForSearch);
                viewAsMapInstead.putExtra("cityCode", cityCodeForSearch);
                viewAsMapInstead.putExtra("cityName", cityNameForSearch);

                startActivity(viewAsMapInstead);
            }
        });

        // The adapter starts empty so the list can be shown at once; the query callback fills it
        // later.
        cameraAdapter = new CamerasAdapter(this, new ArrayList<CameraDetailModel>());

        cameraList.setAdapter(cameraAdapter);

        // A camera is returned only if its state code, city code and city name all equal the
        // values from the intent, and results are sorted A to Z by camera name.
        ParseQuery<CameraDetailModel> query = ParseQuery.getQuery(CameraDetailModel.class);

        query.whereEqualTo("stateCode", stateCodeForSearch);
        query.whereEqualTo("cityCode", cityCodeForSearch);
        query.whereEqualTo("cityName", cityNameForSearch);
        query.orderByAscending("cameraName");

        // The callback runs after the query ends, so rows appear some time after the screen opens.
        query.findInBackground(new FindCallback<CameraDetailModel>() {
            public void done(List<CameraDetailModel> cameras, ParseException e) {
                // On error the list stays empty and a toast tells the user why.
                if (e == null) {

                    // Cameras are added one at a time in the order the query returned, which keeps
                    // the list in name order.
                    for(int i=0; i < cameras.size(); i++) {
                        cameraAdapter.add(cameras.get(i));
                    }
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                    Toast.makeText(CameraSelectActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Track the camera selection event
        PayloadBuilder builder = new PayloadBuilder();
        builder.putAttrString("state", stateCodeForSearch);
        MoEHelper.getInstance(this).trackEvent("SelectCamera", builder.build());

        Answers.getInstance().logCustom(new CustomEvent("SelectCamera")
                .putCustomAttribute("state", stateCodeForSearch));

        AnalyticsEvent selectCameraEvent = analytics.getEventClient().createEvent("SelectCamera")
                .withAttribute("state", stateCodeForSearch);

        analytics.getEventClient().recordEvent(selectCameraEvent);
    }

    /**
     * Opens an email dialog filled with the stored address; it logs "ChangeEmail" each time it
     * opens, including when a blank submit opens it again.
     */
    private void changeEmail() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no address has been saved, so the field starts blank.
        String storedEmail = prefs.getString("USER_EMAIL", "");

        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("packageName", getApplicationContext().getPackageName());

        ParseAnalytics.trackEventInBackground("ChangeEmail", dimensions);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.register, null);
        alertDialog.setView(dialogView);

        final EditText email = dialogView.findViewById(R.id.emailCapture);

        email.setText(storedEmail);
        alertDialog.setTitle("UPDATE EMAIL ADDRESS");
        alertDialog.setMessage("Update email address to receive important and up to the minute traffic alerts.");

        alertDialog.setPositiveButton("SUBMIT",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String emailAddress = email.getText().toString();

                        // Only a fully empty string is refused: "" reopens the dialog, but "  "
                        // counts as an address and is saved.
                        if (emailAddress.compareTo("") == 0) {
                            Toast.makeText(CameraSelectActivity.this, "Email address can not be blank!", Toast.LENGTH_LONG).show();
                            // Each blank submit opens a new dialog, and this repeats until the
                            // user enters text or cancels.
                            changeEmail();
                        } else {
                            // The server record pairs the address with the state the user is
                            // browsing, not with a city.
                            UserInfo userInfo = new UserInfo();
                            userInfo.put("main_contact", emailAddress);
                            userInfo.put("main_location", stateCodeForSearch);
                            userInfo.saveInBackground();

                            Map<String, String> dimensions = new HashMap<String, String>();
                            dimensions.put("packageName", getApplicationContext().getPackageName());

                            ParseAnalytics.trackEventInBackground("EmailChanged", dimensions);

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            // EMAIL_SHOWN and EMAIL_GIVEN both become true only on a non-empty
                            // submit; USER_EMAIL then fills the field the next time the dialog
                            // opens.
                            editor.putBoolean("EMAIL_SHOWN", true);
                            editor.putBoolean("EMAIL_GIVEN", true);
                            editor.putString("USER_EMAIL", emailAddress);
                            editor.apply();

                            Toast.makeText(CameraSelectActivity.this, "You will now receive important traffic alerts.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        alertDialog.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel still saves whatever is in the field, even text that was never
                        // submitted, but marks EMAIL_GIVEN false and sends nothing to the server.
                        String emailAddress = email.getText().toString();

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("EMAIL_SHOWN", true);
                        editor.putBoolean("EMAIL_GIVEN", false);
                        editor.putString("USER_EMAIL", emailAddress);
                        editor.apply();
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three items handled here; any other item's result comes from the base
        // class.
        boolean retValue = true;

        switch (item.getItemId()) {
            case R.id.send_feedback:
                sendFeedbackEmail();
                break;
            case R.id.rate_the_app:
                goRateApp();
                break;
            case R.id.change_email:
                changeEmail();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    /**
     * Tries the store app's market link first; if no app can open it, the
     * ActivityNotFoundException leads to the web page for the same package.
     */
    public void goRateApp() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    public void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links,
        // with the subject already filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to help make your Traffic Camera app better!");
        startActivity(Intent.createChooser(intent, "Send email with..."));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before onCreate assigned the ad view.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            // Pausing the ad view stops its work while the screen is hidden; onResume restarts it.
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // The rating dialog is checked on every resume.
        easyRatingDialog.showIfNeeded();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing onStart on to the rating dialog gives it the lifecycle events that showIfNeeded
        // in onResume relies on.
        easyRatingDialog.onStart();
    }

    /**
     * Forwards a rate-now action straight to the rating dialog.
     */
    public void onClickRateNow() {
        easyRatingDialog.rateNow();
    }

    /**
     * Nothing happens when an in-app message is shown.
     */
    @Override
    public void onInAppShown(InAppMessage inAppMessage) {

    }

    @Override
    public boolean showInAppMessage(InAppMessage inAppMessage) {
        // Always returns false, whatever message is passed in.
        return false;
    }

    @Override
    public void onInAppClosed(InAppMessage inAppMessage) {

    }

    @Override
    public boolean onInAppClick(@Nullable String customAction, @Nullable Bundle jsonValues, @Nullable Uri androidDeeplink) {
        // Always returns false for any action, data or deep link passed in.
        return false;
    }
}
