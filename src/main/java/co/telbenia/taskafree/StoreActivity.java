/*
 * Lists the entries of the package's "stores" array, using the storecell layout for each row. When
 * the static GPS fields still hold their sentinel, the stores are sorted by name. Otherwise they
 * are sorted by distance from that position, nearest first. Sorting reorders a list of indexes
 * into storesSource, and the adapter maps each row position through stores back to a JSON object.
 * Taska.$package must be loaded before onCreate runs.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StoreActivity extends Activity  {

    public ArrayList<Integer> stores = new ArrayList<>();
    public JsonArray storesSource;

    /**
     * -99999 means no position. The branch below tests below -9999, so any real latitude or
     * longitude counts as a position.
     */
    static double gps_lang = -99999;    // Latitude
    static double gps_long = -99999;    // Longitude
    static double[] gpsloc=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.storelayout);

        TextView t1 = (TextView) findViewById(R.id.toptitle);
        t1.setText(Taska.getSystem("Wishlist"));

        ImageButton b = (ImageButton) findViewById(R.id.buttonback);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Taska.applyFont(this);

        // Source order is kept. Only the index list in stores is reordered.
        storesSource = Taska.$package.getAsJsonArray("stores");

        if (gps_lang<-9999) {

            // simple order by names
            $.d("non-GPS Search");

            // Indexes are sorted instead of the JsonArray itself, so each row keeps its original
            // source position.
            ArrayList<Integer> indexes = new ArrayList<>();

            for (int i = 0; i < storesSource.size(); i++)
                indexes.add(i);

            Collections.sort(indexes, new Comparator<Integer>() {
                public int compare(Integer a1, Integer a2) {

                    JsonObject d1 = storesSource.get(a1).getAsJsonObject();
                    JsonObject d2 = storesSource.get(a2).getAsJsonObject();

                    // Case-insensitive order, clamped to -1, 0 or 1. For example, "apple" sorts
                    // before "Banana".
                    int ok = d1.get("name").getAsString().compareToIgnoreCase(d2.get("name").getAsString());

                    if (ok < 0)
                        return -1;

                    else if (ok == 0)
                        return 0;
                    else return 1;

                }
            });

            for (Integer i:indexes)
                stores.add(i);

        }
        else
        {
            $.d("GPS Search!");

            ArrayList<Integer> indexes = new ArrayList<>();

            for (int i=0;i<storesSource.size();i++)
                indexes.add(i);

            Collections.sort(indexes, new Comparator<Integer>() {
                public int compare(Integer a1, Integer a2) {

                    JsonObject d1 = storesSource.get(a1).getAsJsonObject();
                    JsonObject d2 = storesSource.get(a2).getAsJsonObject();

                    // A store with an empty "lang" or "long" string keeps 0,0 as its coordinates.
                    // The empty-string check runs before getAsDouble, which could not parse an
                    // empty string.
                    double l1t=0;
                    double l1g=0;

                    if (!(d1.get("lang").getAsString().contentEquals("") || d1.get("long").getAsString().contentEquals("")))
                    {
                        l1t = d1.get("lang").getAsDouble();
                        l1g = d1.get("long").getAsDouble();
                    }

                    double l2t=0;
                    double l2g=0;

                    if (!(d2.get("lang").getAsString().contentEquals("") || d2.get("long").getAsString().contentEquals("")))
                    {
                        l2t = d2.get("lang").getAsDouble();
                        l2g = d2.get("long").getAsDouble();
                    }

                    float[] result1 = new float[1];
                    float[] result2 = new float[1];

                    // distanceBetween writes the distance in metres into element 0 of each result
                    // array.
                    android.location.Location.distanceBetween(gps_lang,gps_long,l1t,l1g,result1);
                    android.location.Location.distanceBetween(gps_lang,gps_long,l2t,l2g,result2);

                    // With the store for a1 at 500 m and the store for a2 at 200 m, a = -300, so
                    // the comparator returns 1 and the nearer store sorts first.
                    float a =  result2[0] - result1[0];

                    if (a<0)
                        return 1;
                    else if (a>0)
                        return -1;
                    else return 0;
                }
            });

            for (Integer i:indexes)
                stores.add(i);

        }

        ListView list = (ListView) findViewById(R.id.listView);
        list.setAdapter(new StoreAdaptor());
    }

    /**
     * Row i shows the storesSource entry at index stores.get(i).
     */
    public  class StoreAdaptor extends  BaseAdapter {

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the row position, not the JSON object.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A recycled row view is reused. Both text fields are reset on every bind.
            if (view == null)
                view = StoreActivity.this.getLayoutInflater().inflate(R.layout.storecell, viewGroup, false);

            TextView t1 = (TextView) view.findViewById(R.id.textView);
            TextView t2 = (TextView) view.findViewById(R.id.textView2);

            JsonObject d = storesSource.get(stores.get(i)).getAsJsonObject();

            t1.setText(d.get("name").getAsString());
            t2.setText(d.get("addr").getAsString());

            // Fonts are applied on each bind, so both new and recycled rows get the typeface.
            Taska.applyFont((ViewGroup)view);

            return view;

        }
    }
}
