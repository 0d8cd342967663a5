/*
 * Robolectric tests for the camera list screen, its menu and the map it opens, run against the
 * Parse backend that the application sets up. Each test starts the screen with extras for a city
 * name unique to the run, so cameras saved by earlier runs are never matched. Saves to the server
 * finish out of step with the UI, so tests poll with await while idling the main looper until the
 * expected state appears. After each test, Parse's plugins are reset through reflection.
 */
package com.renralio.traffictv.controllers;

import android.app.Dialog;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.*;

import com.parse.*;
import com.renralio.traffictv.R;
import com.renralio.traffictv.models.CameraDetailModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.*;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.Callable;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSelectActivityTest {
    /**
     * The nanosecond suffix makes the name unique per run, because saved cameras stay on the
     * server between runs.
     */
    private final String city = "City" + System.nanoTime();

    /** Lets the next test's Application initialize Parse again. */
    @After
    public void resetParse() throws Exception {
        // The reset method is not public, so it is made accessible, and it is static, so it is
        // invoked with a null target.
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** Two cameras of the city, in reverse name order, and one of another city. */
    private void saveCameras() throws ParseException {
        // Each row holds the city, the camera name and a latitude; the latitudes tell the markers
        // apart later.
        String[][] cameras = {{city, "Main St", "47.6"}, {city, "Aurora Ave", "47.7"}, {city + "x", "Elsewhere", "46"}};
        for (String[] fields : cameras) {
            CameraDetailModel camera = new CameraDetailModel();
            camera.put("stateCode", "WA");
            camera.put("cityCode", fields[0]);
            camera.put("cityName", fields[0]);
            camera.put("cameraName", fields[1]);
            camera.put("location", new ParseGeoPoint(Double.parseDouble(fields[2]), -122.3));
            camera.save();
        }
    }

    /**
     * Checks up to 100 times, 100 ms apart, running whatever was posted to the main looper each
     * time. It returns quietly after about 10 s, so a timeout shows up as a failed assertion
     * afterwards.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ActivityController<CameraSelectActivity> start() {
        Intent intent = new Intent().putExtra("stateCode", "WA").putExtra("cityCode", city);
        // setup drives the activity through create, start and resume, so its query is already
        // under way on return.
        return Robolectric.buildActivity(CameraSelectActivity.class, intent.putExtra("cityName", city)).setup();
    }

    private static AlertDialog openEmailDialog(CameraSelectActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.change_email);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText emailField(Dialog dialog) {
        return dialog.findViewById(R.id.emailCapture);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main thread, such as toasts and new
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheCitysCamerasSortedByName() throws Exception {
        saveCameras();
        ActivityController<CameraSelectActivity> controller = start();
        ListView list = controller.get().findViewById(R.id.cameraListView);
        // The list fills only when the background query returns, so the test waits for both
        // cameras of the city.
        await(() -> list.getCount() == 2);

        assertEquals("Cameras in this region", controller.get().getSupportActionBar().getTitle());
        assertEquals(2, list.getCount());
        // Aurora Ave comes first although it was saved second, which shows the list is sorted by
        // name.
        assertEquals("Aurora Ave", ((TextView) list.getAdapter().getView(0, null, list)).getText());
        assertEquals("Main St", ((TextView) list.getAdapter().getView(1, null, list)).getText());
        controller.pause().stop().destroy();
    }

    @Test
    public void mapShowsAMarkerForEachOfTheCitysCameras() throws Exception {
        CameraSelectActivity activity = start().get();
        activity.findViewById(R.id.viewAsMapButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitiyMap.class.getName(), started.getComponent().getClassName());
        // Comparing the extras' text checks that the map is started with the same three extras as
        // the list.
        assertEquals(activity.getIntent().getExtras().toString(), started.getExtras().toString());

        saveCameras();
        // Cameras are saved only after the list screen has started; the map activity is built
        // afterwards, so its own query finds them.
        MapView map = Robolectric.buildActivity(ActivitiyMap.class, started).setup().get().findViewById(R.id.map);
        // Two overlays are expected, because the camera of the other city must not become a
        // marker.
        await(() -> map.getOverlays().size() == 2);
        // A TreeSet removes any dependence on the order the query returns cameras in.
        Set<String> markers = new TreeSet<String>();
        for (Overlay overlay : map.getOverlays()) {
            markers.add(((Marker) overlay).getTitle() + " " + ((Marker) overlay).getPosition().getLatitude());
        }
        assertEquals("[Aurora Ave 47.7, Main St 47.6]", markers.toString());
    }

    @Test
    public void changeEmailSavesTheAddressOnTheServer() throws Exception {
        CameraSelectActivity activity = start().get();
        String address = city + "@mail.example";
        AlertDialog dialog = openEmailDialog(activity);
        emailField(dialog).setText(address);
        click(dialog, BUTTON_POSITIVE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(address, prefs.getString("USER_EMAIL", null));
        assertTrue(prefs.getBoolean("EMAIL_SHOWN", false) && prefs.getBoolean("EMAIL_GIVEN", false));
        assertEquals("You will now receive important traffic alerts.", ShadowToast.getTextOfLatestToast());
        ParseQuery<ParseObject> saved = ParseQuery.getQuery("UserInfo").whereEqualTo("main_contact", address);
        // The UserInfo record is saved in the background, so the test polls its count before
        // reading it.
        await(() -> saved.count() == 1);
        assertEquals("WA", saved.getFirst().getString("main_location"));
    }

    @Test
    public void changeEmailRejectsBlankAndCancelKeepsTheTypedText() {
        CameraSelectActivity activity = start().get();
        AlertDialog dialog = openEmailDialog(activity);
        // With the field empty, the positive button shows a toast and opens a new dialog in place
        // of the old one.
        click(dialog, BUTTON_POSITIVE);
        assertEquals("Email address can not be blank!", ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);

        emailField(again).setText("typed");
        // Cancelling still stores the typed text but leaves EMAIL_GIVEN false, and reopening the
        // dialog prefills that text.
        click(again, BUTTON_NEGATIVE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("typed", prefs.getString("USER_EMAIL", null));
        assertFalse(prefs.getBoolean("EMAIL_GIVEN", true));
        assertEquals("typed", emailField(openEmailDialog(activity)).getText().toString());
    }

    @Test
    public void sendFeedbackOffersAChooserForTheMail() {
        CameraSelectActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.send_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Both actions are joined into one string so that a single assertion checks the chooser
        // and the mail intent inside it.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SENDTO, chooser.getAction() + " " + mail.getAction());
        // The mailto data carries the feedback address in its scheme-specific part.
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback to help make your Traffic Camera app better!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateTheAppOpensTheStoreOrElseItsWebPage() throws Exception {
        CameraSelectActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.rate_the_app);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.renralio.traffictv", market.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, market.getFlags());

        // Only an http view filter is registered, and checkActivities makes starts with no handler
        // fail. The market intent therefore cannot start, and the activity falls back to the web
        // page.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), web);
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rate_the_app);
        assertEquals("http://play.google.com/store/apps/details?id=com.renralio.traffictv",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A menu item the activity does not handle yields false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
    }

    @Test
    public void ratingPromptShowsOnceDueAndNotAfterRating() {
        ActivityController<CameraSelectActivity> controller = start();
        // setup counts as the first start and the loop adds three more, making four starts with no
        // prompt yet.
        for (int starts = 1; starts < 4; starts++) {
            controller.pause().stop().restart().resume();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth start is the one that shows the rating prompt.
        controller.pause().stop().restart().resume();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        controller.get().onClickRateNow();
        assertEquals("market://details?id=com.renralio.traffictv",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        prompt.dismiss();
        // After Rate Now, a further start shows no new dialog, so only the one prompt was ever
        // shown.
        controller.pause().stop().restart().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
