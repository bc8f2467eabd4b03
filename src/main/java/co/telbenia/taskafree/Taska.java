/*
 * Holds the app's shared content state. $package is parsed from data.json through Storage.pathFor,
 * a localized sub-object is picked by the device language, and UI strings are looked up under its
 * "system" node. It also lazily loads two asset typefaces and applies them to every TextView under
 * a view tree. load(Context) must run before getPackage, getSystem or getPackageVersion, because
 * those read $package.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.IOUtils;

import java.io.InputStreamReader;
import java.util.Locale;

public class Taska {

    /**
     * Root JSON of data.json. It stays null until load(Context) runs.
     */
    static JsonObject $package = null;
    static Typeface font0=null;
    static Typeface font1=null;

    /**
     * Resolves the name through pathFor, so a copy in the files directory overrides the bundled
     * asset. An INVALID helper leaves the result null.
     */
    static JsonObject load(Context context, final String n)
    {
        StorageHelper sh = Storage.pathFor(context, n);

        JsonObject rootObject = null;

        if (!sh.valid())
        {
            // HANDLE ERROR
        }
        else {

            JsonParser parser = new JsonParser();
            InputStreamReader reader = new InputStreamReader(sh.getInputStream());
            rootObject =     parser.parse(reader).getAsJsonObject();
            IOUtils.closeQuietly(reader);

        }
        return rootObject;
    }

    static void load(Context context)
    {
        $package = load(context,"data.json");
    }

    static String getPackageVersion()
    {
        return getPackageVersion($package);
    }

    static String getPackageVersion(JsonObject s)
    {
        // A missing package reports "ver-negative" instead of reading "version".
        return s == null ? "ver-negative" : s.get("version").getAsString();
    }


    /**
     * Font id 1 gives font1. Every other id gives font0.
     */
    static Typeface selectFont(int fontid)
    {
        switch (fontid){
            case 1: return font1;
            default: return font0;
        }

    }

    /**
     * Picks the node under "lang" for the device language, falling back to "en". For example, with
     * a device language of "fr" and no "fr" key, the "en" node is returned.
     */
    static JsonObject getPackage(JsonObject data)
    {
        // is this language available?
        String lang = Locale.getDefault().getLanguage();

        JsonObject languages = data.getAsJsonObject("lang");

        if (!languages.has(lang))
            lang="en";

        return languages.getAsJsonObject(lang);
    }

    static JsonObject getPackage()
    {
        return getPackage($package);
    }

    static String getSystem(String s)
    {
        JsonObject systemNode = getPackage().get("system").getAsJsonObject();

        return systemNode.get(s).getAsString();
    }

    /**
     * Walks the tree depth first, from the last child to the first. Every TextView, including
     * subclasses such as Button, gets font0.
     */
    static void recursiveLoopChildren(ViewGroup vg)
    {
        for (int i = vg.getChildCount() - 1; i >= 0; i--) {
            final View child = vg.getChildAt(i);

            if (child instanceof ViewGroup) {
                recursiveLoopChildren((ViewGroup) child);
            } else if (child != null) {
                if (child instanceof TextView)
                {
                        TextView txt = (TextView) child;
                        txt.setTypeface(selectFont(0));
                }
            }
        }
    }

    /**
     * Each typeface is created from assets only once and then cached in its static field.
     */
    static void applyFont(ViewGroup v)
    {
        if (font1 == null)
            font1 = Typeface.createFromAsset($.getContext().getAssets(), "FutureBugler.otf");

        if (font0 == null)
            font0 = Typeface.createFromAsset($.getContext().getAssets(), "FutureBuglerLight.otf");

        recursiveLoopChildren(v);
    }

    static void applyFont(Activity a)
    {
        if (font1 == null)
            font1 = Typeface.createFromAsset($.getContext().getAssets(), "FutureBugler.otf");

        if (font0 == null)
            font0 = Typeface.createFromAsset($.getContext().getAssets(), "FutureBuglerLight.otf");

        ViewGroup vg = (ViewGroup)a.getWindow().getDecorView();

        recursiveLoopChildren(vg);
    }

}
