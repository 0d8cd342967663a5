// Small working replacement for the EasyRatingDialog library: it counts starts and asks for a
// rating once enough are counted, until the user rates the app or answers never.
package com.github.fernandodev.easyratingdialog.library;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class EasyRatingDialog {
    private final Context context;
    private final SharedPreferences prefs;
    private AlertDialog dialog;

    public EasyRatingDialog(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("easy_rating_dialog", Context.MODE_PRIVATE);
    }

    public void onStart() {
        prefs.edit().putInt("starts", prefs.getInt("starts", 0) + 1).apply();
    }

    public void showIfNeeded() {
        if (prefs.getBoolean("stopped", false) || prefs.getInt("starts", 0) < 5
                || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new AlertDialog.Builder(context).setTitle("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate now", (d, which) -> rateNow())
                .setNeutralButton("Later", (d, which) -> prefs.edit().putInt("starts", 0).apply())
                .setNegativeButton("Never", (d, which) -> prefs.edit().putBoolean("stopped", true).apply())
                .show();
    }

    public void rateNow() {
        prefs.edit().putBoolean("stopped", true).apply();
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
