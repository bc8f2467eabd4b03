/*
 * Lists the items of one category and opens the gallery for a tapped item. onCreate finds the
 * category by the "key" extra, titles the screen and stores its items array, which the inner
 * adapter reads for every row, so the adapter works only after onCreate has set items. A tap
 * passes the category key and the row position to GallleryActivity, which reads the item back by
 * that index.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;

/**
 * Lists the items of the category named by the "key" extra; a tapped item opens its gallery.
 */
public class ItemActivity extends Activity {

    public String categoryKey;
    /**
     * Row i of the list and the gallery's "item" index both mean element i of this array.
     */
    public JsonArray items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.itemlayout);

        categoryKey = getIntent().getStringExtra("key");
        // Gson returns null for an absent member, so a key with no matching category leaves
        // category null and the next line throws.
        JsonObject category = Taska.getPackage().getAsJsonObject("category").getAsJsonObject(categoryKey);
        items = category.getAsJsonArray("items");

        TextView t1 = (TextView) findViewById(R.id.toptitle);
        t1.setText(category.get("name").getAsString());

        ImageButton b = (ImageButton) findViewById(R.id.buttonback);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // This runs before any list row exists, which is why getView applies the font again to
        // each row.
        Taska.applyFont(this);

        ListView list = (ListView) findViewById(R.id.listView);
        list.setAdapter(new ItemAdaptor());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), GallleryActivity.class);
                intent.putExtra("category", categoryKey);
                // The position serves as the item index because the adapter shows one row per
                // item, in array order.
                intent.putExtra("item", position);
                startActivity(intent);
            }
        });
    }

    public  class ItemAdaptor extends  BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the JSON object; getItemId does the same, so row i has id
            // i.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A recycled row is rebound in place. A new one is inflated against the list for its
            // layout params but not attached, because ListView adds it.
            if (view == null)
                view = ItemActivity.this.getLayoutInflater().inflate(R.layout.categorycell, viewGroup, false);

            JsonObject d = items.get(i).getAsJsonObject();

            TextView t1 = (TextView) view.findViewById(R.id.text1);
            t1.setText(d.get("name").getAsString());

            // The image is found by name through Storage and decoded again on every bind, recycled
            // rows included.
            StorageHelper imageHelper = Storage.pathFor($.getContext(), d.get("image").getAsString());
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            InputStream image = imageHelper.getInputStream();
            imageView.setImageBitmap(BitmapFactory.decodeStream(image));
            // The stream is closed whatever the decode did, and any error while closing is
            // ignored.
            IOUtils.closeQuietly(image);

            Taska.applyFont((ViewGroup)view);

            return view;

        }
    }
}
