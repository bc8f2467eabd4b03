/*
 * Shows the category list from the loaded package and, on each start, checks a remote version and
 * stages a new package data file. reloadCategories builds a CategoryListAdaptor whose first row is
 * a header; tapping any other row opens ItemActivity with that category's key. The update moves
 * through file names in order: a downloaded file becomes data.pending.json, the media it names are
 * fetched, it is renamed data.pending.ready.json, and pendingUpdateCheck renames that over
 * data.json and reloads. The static isInFront flag, kept by the lifecycle methods, decides whether
 * a finished download is applied at once or at the next onStart. onCreate also asks for one
 * network location for StoreActivity.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MainActivity extends Activity
{
    /**
     * Static, so it holds across instances; pendingUpdateCheck sets it true for one check and
     * clears it in both branches, and a call that finds it true returns true without touching any
     * file.
     */
    static boolean isAlreadyDoingPendingUpdate = false;
    /**
     * Static so the background downloader can read it without an activity reference; onCreate and
     * onResume set it true, onPause sets it false.
     */
    private static boolean isInFront = true;

    /**
     * Replaced by each reloadCategories; categoryClicker reads its data list, so a click resolves
     * against the list last shown.
     */
    CategoryListAdaptor currentlist = null;
    /** Removed at onDestroy, in case no location came to remove it. */
    LocationListener locationListener = null;

    public static boolean isIsInFront() {
        return isInFront;
    }
    public static void setIsInFront(boolean isInFront) {
        MainActivity.isInFront = isInFront;
    }

    public AdapterView.OnItemClickListener categoryClicker = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Position 0 is the header placeholder and is ignored; any other position n opens
            // ItemActivity with the key of data.get(n), so position 1 is the first category of the
            // package.
            if (position != 0) {
                Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
                intent.putExtra("key", currentlist.data.get(position).getKey());
                startActivity(intent);
            }
        }
    };

    /**
     * Rebuilds the adapter from the "category" object of Taska.getPackage(): one empty
     * CategoryData at index 0 for the header, then one entry per category in the object's
     * iteration order. Each category must hold "name" and "image" strings, and its map key becomes
     * the CategoryData key. Example: {"c1":{"name":"Fish","image":"fish.png"}} gives two rows, the
     * header and ("Fish", "fish.png", "c1").
     */
    public void reloadCategories()
    {
        ListView list = (ListView)findViewById(R.id.listView);
        list.invalidate();

        currentlist = new CategoryListAdaptor();

        ArrayList<CategoryData> temp = new ArrayList<CategoryData>();
        JsonObject cats = Taska.getPackage().getAsJsonObject("category");

        // Header placeholder; it keeps list positions equal to data indexes, which categoryClicker
        // and getView rely on.
        temp.add(new CategoryData("" , "" , ""));

        for (Map.Entry<String, JsonElement> entry : cats.entrySet())
        {
            String key = entry.getKey();
            JsonObject category = entry.getValue().getAsJsonObject();
            CategoryData data = new CategoryData(category.get("name").getAsString(), category.get("image").getAsString(), key);
            temp.add(data);
        }

        currentlist.data = temp;
        list.setAdapter(currentlist);
        list.setOnItemClickListener(categoryClicker);
    }


    /**
     * Returns true when a ready update was applied or another check is in progress, and false when
     * no ready file exists; onStart skips its own update run on true. Applying pushes update.ttl
     * to 1800 past $.unix() so the updater's time gate holds off the next fetch, then swaps the
     * data file, reloads and rebuilds the list.
     */
    public boolean pendingUpdateCheck()
    {
        boolean result = true;

        if(isAlreadyDoingPendingUpdate == false)
        {
            isAlreadyDoingPendingUpdate = true;

            StorageHelper readyPending = Storage.documentPath($.getContext(), "data.pending.ready.json", true);
            // The ready file only counts when its helper is valid() and not isNew().
            if(readyPending.valid() && !readyPending.isNew())
            {
                $.configWriteLong("update.ttl", $.unix() + 1800);
                File pendingFile = new File(readyPending.path);
                $.d("PENDING UPDATE NOW APPLYING");
                // The rename comes before Taska.load so the load reads the new data.
                pendingFile.renameTo(new File(Storage.documentPath($.getContext(), "data.json", true).path));
                Taska.load($.getContext());
                // Read after the load, so the version stored under "current" is the newly applied
                // one.
                $.configWriteString("current", Taska.getPackageVersion());
                reloadCategories();
                isAlreadyDoingPendingUpdate = false;
            }
            else
            {
                // Clean drop out - no processing needed
                isAlreadyDoingPendingUpdate = false;
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // An applied or in-progress update ends onStart here, so no version fetch starts in the
        // same start.
        if (pendingUpdateCheck())
        {
            $.d("E", "Already applying pending update, abort");
            return;
        }

        // A stored first.time.beta below 10000 (0 when absent) opens FirstTimeActivity instead,
        // and no update check runs on that start.
        if ($.configReadLong("first.time.beta", 0) < 10000)
        {
            $.e("First Time Launch");
            Intent intent = new Intent(getApplicationContext(), FirstTimeActivity.class);
            startActivity(intent);
            return;
        }

        // Captured because inside the nested anonymous classes "this" is the inner object; the
        // downloader needs the activity for runOnUiThread and pendingUpdateCheck.
        final MainActivity activity = this;

        Runnable runUpdater = new Runnable()
        {
            @Override
            public void run()
            {
                // Cancels every request on the default Ion instance, including earlier update
                // downloads, before a new check.
                Ion.getDefault(getApplicationContext()).cancelAll();
                try
                {
                    long now = $.unix();
                    long ttl = $.configReadLong("update.ttl", 0);
                    // Time gate: the run stops while $.unix() is below the stored update.ttl. Each
                    // path that writes the ttl adds 1800 to $.unix(), and a ttl of 0 (never
                    // written) never blocks.
                    if (now < ttl)
                    {
                        $.d("TOO SOON, ABORTING...");
                        return;
                    }


                    Ion.with(getApplicationContext(), $.formURL("publish-version")).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            String oldVersion = Taska.getPackageVersion();
                            String newVersion;
                            try
                            {
                                // A failed request leaves result null, and a reply without
                                // "current" also throws here; both push the ttl forward so the
                                // next try waits.
                                newVersion = result.get("current").getAsString();
                            }
                            catch (Exception e2)
                            {
                                $.e("Internet error, aborting update");
                                $.configWriteLong("update.ttl", $.unix() + 1800);
                                return;
                            }
                            // Any difference in the version string starts a download, not only a
                            // higher one; "3" against "4" downloads, equal strings only push the
                            // ttl.
                            if (!oldVersion.contentEquals(newVersion)) {


                                $.da("CURRENT '%s' - New '%s'", oldVersion, newVersion);

                                Runnable scanner = new Runnable() {
                                    public void run() {
                                        // The whole data file goes to a temp path first and takes
                                        // a pending name only after the download succeeds.
                                        Ion.with($.getContext(), $.formURL("src/data.json")).write(new File(Storage.tempFile($.getContext()))).setCallback(new FutureCallback<File>() {
                                            @Override
                                            public void onCompleted(Exception e, File file) {
                                                // A failed download leaves file null; the next start
                                                // checks again.
                                                if (e != null)
                                                {
                                                    $.e("Internet error, aborting update");
                                                    return;
                                                }

                                                $.d("SET TO PENDING");
                                                // pendingUpdateCheck only looks for the ready name,
                                                // so a file at data.pending.json is never applied in
                                                // this state.
                                                file.renameTo(new File(Storage.documentPath($.getContext(), "data.pending.json", true).path));

                                                $.d("CHECK MEDIA");
                                                // The staged file is parsed here to find the media
                                                // entries it references.
                                                JsonObject json = Taska.load($.getContext(), "data.pending.json");

                                                final ArrayList<DownloadRequest> mediaQueue = new ArrayList<DownloadRequest>();

                                                JsonObject media = json.getAsJsonObject("media");

                                                // Each "media" key is a storage name; only keys for
                                                // which Storage.pathFor gives an invalid helper are
                                                // queued, with the entry's "url" as source and
                                                // documentPath as target, so files already present
                                                // are not downloaded again.
                                                for (Map.Entry<String, JsonElement> key : media.entrySet()) {
                                                    StorageHelper mediaFile = Storage.pathFor($.getContext(), key.getKey());

                                                    $.da("file: %s", key.getKey());

                                                    if (!mediaFile.valid()) {
                                                        mediaFile = Storage.documentPath($.getContext(), key.getKey(), true);
                                                        mediaQueue.add(new DownloadRequest($.getContext(), key.getValue().getAsJsonObject().get("url").getAsString(), mediaFile.path));
                                                    }
                                                }

                                                $.d("START UP");

                                                // Runs on its own thread because each download below
                                                // blocks until it finishes.
                                                Runnable downloader = new Runnable() {
                                                    public void run() {
                                                        $.da("Items required to download : %d", mediaQueue.size());
                                                        for (DownloadRequest req : mediaQueue) {
                                                            try
                                                            {
                                                                // get() waits for each download, so they run one at
                                                                // a time in queue order; the first interrupt or
                                                                // failure returns before the rename, and the pending
                                                                // file never reaches the ready name in this run.
                                                                Ion.with(req.c, req.u).write(new File(req.t)).get();
                                                            }
                                                            catch (InterruptedException e)
                                                            {
                                                                return;
                                                            }
                                                            catch (ExecutionException e1)
                                                            {
                                                                return;
                                                            }
                                                        }

                                                        // we only get here if all downloads have been completed OK

                                                        $.d("DOWNLOADS COMPLETED, SWITCHING TO READY STATE");
                                                        File pendingFile = new File(Storage.documentPath($.getContext(), "data.pending.json", true).path);
                                                        // This rename is the step that makes the update
                                                        // visible to pendingUpdateCheck.
                                                        pendingFile.renameTo(new File(Storage.documentPath($.getContext(), "data.pending.ready.json", true).path));

                                                        // When the activity is not in front, the ready file
                                                        // waits for the next onStart; else it is applied on
                                                        // the main thread, which owns the views.
                                                        if (isIsInFront())
                                                        {
                                                            $.d("OK?");
                                                            // Posted to the main thread because
                                                            // pendingUpdateCheck ends in reloadCategories, which
                                                            // changes views.
                                                            activity.runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    activity.pendingUpdateCheck();
                                                                }
                                                            });
                                                        }


                                                    }
                                                };
                                                Thread downloaderThread = new Thread(downloader);
                                                downloaderThread.start();
                                            }
                                        });

                                    }
                                };

                                Thread scannerThread = new Thread(scanner);
                                scannerThread.run();
                            }
                            else {
                                // Same version: only the ttl moves forward, so checks on the next
                                // starts wait.
                                $.configWriteLong("update.ttl", $.unix() + 1800);
                                $.d("VERSION OK");
                            }

                        }
                    });
                }
                catch (Exception e1)
                {
                    // Any exception thrown while starting the check is logged and ends this run
                    // with update.ttl unchanged, so the next onStart tries again.
                    $.e("APP Blocked - XPrivacy");
                }
            }
        };

        Thread updaterThread = new Thread(runUpdater);
        updaterThread.run();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Read by the downloader thread to decide whether to apply a ready update now.
        setIsInFront(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setIsInFront(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setIsInFront(true);
        // Set before Taska.load and reloadCategories, which both pass $.getContext().
        $.setContext(getApplicationContext());
        setContentView(R.layout.main);

        Ion.getDefault(this).configure().setLogging("ION/TASKA", Log.INFO);
        Taska.applyFont(this);
        Taska.load($.getContext());

        // The list first shows the data already stored; an update replaces it later through
        // pendingUpdateCheck.
        reloadCategories();

        try
        {
            final LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // Asks the network provider for a fix with no minimum time or distance. The listener
            // removes itself after the first location, or at onDestroy.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener = new LocationListener()
            {
                public void onLocationChanged(final Location location)
                {
                    // The fix goes into StoreActivity's static fields; gps_lang receives the
                    // latitude and gps_long the longitude.
                    StoreActivity.gps_lang  = location.getLatitude();
                    StoreActivity.gps_long = location.getLongitude();
                    $.da("Location : %f, %f", StoreActivity.gps_lang, StoreActivity.gps_long);
                    // Removing the listener after the first fix limits it to one reading.
                    locationManager.removeUpdates(this);
                }
                public void onStatusChanged(String provider, int status, Bundle extras) {}
                public void onProviderEnabled(String provider) {}
                public void onProviderDisabled(String provider)
                {
                    // When the network provider is turned off, both coordinates are set to -99999.
                    StoreActivity.gps_lang  = -99999;
                    StoreActivity.gps_long = -99999;
                }
            });
        }
        catch(Exception ex)
        {
        }



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes this activity and returns true, consuming the key so the default handling
        // does not run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One list row: name is the shown text, image is a storage name opened through Storage.pathFor
     * in getView, and key is passed to ItemActivity.
     */
    public class CategoryData
    {
        public String name;
        public String image;
        public String key;

        public CategoryData(String iName, String iImage, String iKey) {
            name = iName;
            image = iImage;
            key = iKey;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getImage()
        {
            return image;
        }

        public void setImage(String image)
        {
            this.image = image;
        }

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }
    }

    /**
     * Two view types keep the header layout from being recycled into a category row or the
     * reverse.
     */
    public class CategoryListAdaptor extends BaseAdapter
    {
        ArrayList<CategoryData> data = new ArrayList<CategoryData>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the CategoryData; the click listener reads
            // data directly.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 1 only for the header and 0 for all others; with getViewTypeCount of 2, the
            // list only hands getView a convertView of the same type.
            if (position == 0)
            {
                return 1;
            }
            return 0;
        }

        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (position == 0)
            {
                // The header is inflated anew on every call and convertView is not used.
                view = getLayoutInflater().inflate(R.layout.categorycellfirst, parent, false);
            }
            else
            {
                // For type 0 a recycled view is already a categorycell, so it is only inflated
                // when none is given.
                if (view == null)
                {
                    view = getLayoutInflater().inflate(R.layout.categorycell, parent, false);
                }

                CategoryData row = data.get(position);

                TextView textView = (TextView) view.findViewById(R.id.text1);
                textView.setText(row.getName());

                StorageHelper imageHelper = Storage.pathFor($.getContext() , row.getImage());

                ImageView imageView = (ImageView)view.findViewById(R.id.image);
                // The image is read from storage, decoded, and the stream closed quietly whether
                // or not decoding gave a bitmap.
                InputStream image = imageHelper.getInputStream();
                imageView.setImageBitmap(BitmapFactory.decodeStream(image));
                IOUtils.closeQuietly(image);
            }
            // The font is applied to every returned view, the header included.
            Taska.applyFont((ViewGroup)view);

            return view;
        }
    }


}
