/*
 * Runs the actions a message row offers around a Context given at construction: copying to the
 * clipboard, sharing through a chooser, sending directly, and sharing to the com.whatsapp app.
 * Static helpers keep the alarm and first-run flags in a preferences file named after the package.
 * The instance methods start activities from that Context, and SearchFragment passes its Activity
 * as that Context.
 */
package com.pelroro.smstemplates;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.view.View;

public class Utils {

    // Logs
    private String TAG = Utils.class.getSimpleName();

    private Context _context;
    // constructor
    public Utils(Context context) {
        this._context = context;
    }
    public static boolean getAlarmState(Context context) {
        // Defaults to true, so alarms count as enabled until saveAlarmState stores false.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("alarmEnabled", true);
    }
    public static void saveAlarmState(Context c, Boolean alarmEnabled) {
        SharedPreferences.Editor editor = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("alarmEnabled", alarmEnabled);
        // commit writes the flag synchronously before the alarm is scheduled or cancelled below.
        editor.commit();
        // alarmEnabled is unboxed here, so a null Boolean throws NullPointerException after the
        // flag is written.
        if (alarmEnabled)
            AlarmReceiver.initiateAlarm(c);
        else
            AlarmReceiver.CancelAlarm(c);
    }
    /**
     * Returns true until saveFirstTime stores false.
     */
    public static boolean getFirstTime(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("fristTime", true);
    }
    public static void saveFirstTime(Context c, Boolean firstTime) {
        SharedPreferences.Editor editor = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("fristTime", firstTime);
        editor.commit();
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = _context.getPackageManager();
        boolean app_installed;
        try {
            // The lookup throws NameNotFoundException when the package is absent, which yields
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    public  void ShareWhats(View v ,String message) {
        boolean installed = appInstalledOrNot("com.whatsapp");
        if (installed) {
            // Opens the com.whatsapp contact picker activity directly with the text attached, with
            // no chooser.
            Intent whats_share = new Intent(Intent.ACTION_VIEW);
            whats_share.setType("text/plain");
            whats_share.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
            whats_share.putExtra(Intent.EXTRA_TEXT, message);
            _context.startActivity(whats_share);
        } else {
            Snackbar.make(v, _context.getString(R.string.whats_not_installed),Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }


    public  void ShareMessage(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapped in a chooser, so the user picks the target app each time.
        _context.startActivity(Intent.createChooser(shareIntent, "Share Via"));

    }
    public  void CopyMessage(View v, String message) {
        ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Message", message);
        // Replaces the current clipboard contents, then confirms with a Snackbar anchored on v.
        clipboard.setPrimaryClip(clip);
        Snackbar.make(v, _context.getString(R.string.toast_text_copy),Snackbar.LENGTH_SHORT)
                .setAction("Action", null).show();
    }

    public  void SendMessage(String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // Unlike ShareMessage there is no chooser, so the system's usual intent resolution picks
        // the target.
        _context.startActivity(shareIntent);
    }


}
