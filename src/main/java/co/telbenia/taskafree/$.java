/*
 * Static helpers shared by the whole app. One process-wide Context is held here, and every
 * preference read or write goes through it. So setContext must run before any config, purchase or
 * formURL call; otherwise getContext returns null and those calls throw a NullPointerException.
 * Settings are kept in the "taska" preferences file and purchase flags in a separate "taskaiAP"
 * file. The logging wrappers add a fixed suffix to every tag, and the display helpers sort the
 * device into a size class by its diagonal in inches.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

public class $
{
    /**
     * Preferences file used by every configRead/configWrite method; setConfig and hasPurchase use
     * a different file.
     */
    public static final  String SETTINGS = "taska";

    private static final String DEFAULT_TAG = "MAIN";

    /**
     * Appended to every log tag, so the default "MAIN" is logged as "MAIN/TASKA".
     */
    private static String FILTER     = "/TASKA";
    /**
     * Starting device label, which calculateDeviceType may replace with "android.7" or
     * "android.10".
     */
    public static String DEVICE_NAME = "android.4";

    public static final String defaultBASE = "http://app.sample-vendor.example/";
    /**
     * Null until setContext is called, and all preference helpers below dereference it.
     */
    public static Context context = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        $.context = context;
    }

    /**
     * Whole seconds since the epoch; the integer division drops leftover milliseconds, so 5999 ms
     * gives 5.
     */
    public static long unix() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String INFO_OS(Application app) {
        return "android";
    }

    /**
     * Falls back to "0ER" only when the package lookup throws; otherwise whatever versionName
     * holds is returned.
     */
    public static String INFO_VERSION(Application app) {
        String version = "0ER";
        try {
            PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            version = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * The base is read from the "basev2" setting on every call, so a stored value overrides
     * defaultBASE. The argument is appended exactly as given, so formURL("x") with nothing stored
     * yields defaultBASE followed by "x".
     */
    public static String formURL(String with) {
        return configReadString("basev2", defaultBASE).concat(with);
    }

    /**
     * Any active network entry counts as connected and is logged at info level; its connection
     * state is not consulted.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            i(networkInfo.toString());
            return true;
        }
    }

    public static void alert(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The OK listener is empty, so pressing it only dismisses the dialog.
        dialog.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Works out the diagonal by Pythagoras, dividing each pixel dimension by that axis's physical
     * dpi to get inches.
     */
    public static int screenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        Log.d("debug", "Screen inches : " + screenInches);
        // Rounds to one decimal place, then the int cast truncates: 6.96 becomes 7.0 and returns
        // 7, while 6.94 becomes 6.9 and returns 6.
        return (int) (Math.round(screenInches * 10d) / 10d);
    }

    /**
     * Tests the truncated integer. A result of 8 or more sets "android.10", 5 to 7 sets
     * "android.7", and 4 or less leaves DEVICE_NAME as it already is.
     */
    public static void calculateDeviceType(Activity a) {
        int scrs = screenSize(a);

        if (scrs > 7) {
            DEVICE_NAME = "android.10";
        } else if (scrs > 4) {
            DEVICE_NAME = "android.7";
        }
    }

    /**
     * Flags an id as purchased under the key "iap." plus the id; commit writes synchronously
     * before returning.
     */
    public static void setConfig(String id) {
        SharedPreferences prefs = getContext().getSharedPreferences("taskaiAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("iap." + id, true);
        ed.commit();
    }

    /**
     * Reads the same "iap." plus id key; an id that was never set reports false.
     */
    public static boolean hasPurchase(String id) {
        SharedPreferences prefs = getContext().getSharedPreferences("taskaiAP", Context.MODE_PRIVATE);
        return prefs.getBoolean("iap." + id, false);
    }

    /**
     * Returns dft when the key is absent; a key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static long configReadLong(String id, long dft) {
        SharedPreferences prefs = getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return prefs.getLong(id, dft);
    }

    /**
     * Each writer opens its own editor and commits synchronously, so the value is on disk when the
     * call returns.
     */
    public static void configWriteLong(String id, long i) {
        SharedPreferences prefs = getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong(id, i);
        ed.commit();
    }

    public static int configReadInteger(String id, int dft) {
        SharedPreferences prefs = getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return prefs.getInt(id, dft);
    }

    public static void configWriteInteger(String id, int i) {
        SharedPreferences prefs = getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(id, i);
        ed.commit();
    }

    public static String configReadString(String id, String dft) {
        SharedPreferences prefs = getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return prefs.getString(id, dft);
    }

    public static void configWriteString(String id, String i) {
        SharedPreferences prefs = getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(id, i);
        ed.commit();
    }

    public static void d(String message) {
        d(DEFAULT_TAG, message);
    }

    /**
     * The ...a variants run String.format first, so a pattern that does not match its arguments
     * throws before anything is logged.
     */
    public static void da(String frm, Object ...args) {
        d(DEFAULT_TAG, String.format(frm, args));
    }

    /**
     * Every level helper appends FILTER to the tag, so d("NET", m) logs under "NET/TASKA".
     */
    public static void d(String tag, String message) {
        Log.d(tag.concat(FILTER), message);
    }

    public static void i(String message) {
        i(DEFAULT_TAG, message);
    }

    public static void ia(String frm, Object ...args) {
        i(DEFAULT_TAG, String.format(frm, args));
    }

    public static void i(String tag, String message) {
        Log.i(tag.concat(FILTER), message);
    }

    public static void v(String message) {
        v(DEFAULT_TAG, message);
    }

    public static void va(String frm, Object ...args) {
        v(DEFAULT_TAG, String.format(frm, args));
    }

    public static void v(String tag, String message) {
        Log.v(tag.concat(FILTER), message);
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    public static void ea(String frm, Object ...args) {
        e(DEFAULT_TAG, String.format(frm, args));
    }

    public static void e(String tag, String message) {
        Log.e(tag.concat(FILTER), message);
    }

    public static void w(String message) {
        w(DEFAULT_TAG, message);
    }

    public static void wa(String frm, Object ...args) {
        w(DEFAULT_TAG, String.format(frm, args));
    }

    public static void w(String tag, String message) {
        Log.w(tag.concat(FILTER), message);
    }

    public static void wtf(String message) {
        wtf(DEFAULT_TAG, message);
    }

    public static void wtfa(String frm, Object ...args) {
        wtf(DEFAULT_TAG, String.format(frm, args));
    }

    public static void wtf(String tag, String message) {
        Log.wtf(tag.concat(FILTER), message);
    }
}
