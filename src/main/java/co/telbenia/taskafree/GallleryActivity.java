/*
 * Step-through viewer for one catalog item. The intent's "item" index and "category" key pick an
 * entry from Taska.getPackage(), and its name, slides and products are kept in fields.
 * updateSlideLayout rebuilds the frame for slide index current: an intro layout for slide 0 and a
 * numbered slide layout for the rest, each image loaded through Storage.pathFor. clickNext and
 * clickPrev move current and redraw, and stepping past the last slide opens ProductSelectActivity
 * with the item's product strings. If the package JSON lacks category, the key, items, the index,
 * name or slides, the lookups throw.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class GallleryActivity extends Activity
{
    /**
     * Index into the category's items array; it is -1 when the intent carries no "item" extra.
     */
    public int itemid;
    /**
     * Zero-based slide index, where 0 is the intro and the counter shows slides 1 to size-1.
     */
    public int current = 0;
    public String categoryKey;
    public String itemname;
    public RelativeLayout frame;

    public JsonArray products;
    public JsonArray slides;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // extract item and category
        Intent i = getIntent();
        itemid = i.getIntExtra("item", -1);

        // finish() only schedules closing, so the else is what stops the rest of onCreate running
        // with no item.
        if (itemid == -1) finish();
        else {
            categoryKey = i.getStringExtra("category");
            setContentView(R.layout.gallerylayoutframe);
            this.frame = (RelativeLayout) findViewById(R.id.frame);

            ImageButton back = (ImageButton) findViewById(R.id.buttonback);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GallleryActivity.this.finish();
                }
            });

            JsonObject package_json = Taska.getPackage();
            JsonObject cats = package_json.getAsJsonObject("category");
            JsonObject thiscat = cats.getAsJsonObject(categoryKey);
            JsonArray items = thiscat.getAsJsonArray("items");
            // items.get throws if the index lies past the end of the array.
            JsonObject item = items.get(itemid).getAsJsonObject();

            // setup
            this.itemname = item.get("name").getAsString();
            this.products = item.getAsJsonArray("products");
            this.slides = item.getAsJsonArray("slides");
            this.current = 0;

            // slide content
            this.updateSlideLayout();
        }
    }

    public void updateSlideLayout() {
        JsonObject data = slides.get(current).getAsJsonObject();
        $.da("slide : %d", current);

        // Every redraw clears the frame and inflates a fresh layout; without this, layouts would
        // stack on top of each other.
        this.frame.removeAllViews();
        if (current == 0) {
            LayoutInflater vi = LayoutInflater.from(getApplicationContext());
            View view = vi.inflate(R.layout.gallerylayoutintro, this.frame, true);
            // The font has to be reapplied after each inflate because the views are new.
            Taska.applyFont(this);

            TextView toptext = (TextView) view.findViewById(R.id.intro);
            ImageView image = (ImageView) view.findViewById(R.id.slideimage);

            StorageHelper h = Storage.pathFor($.getContext(),data.get("image").getAsString());
            // The stream is closed right after decoding, so the bitmap is built fully in memory
            // first.
            InputStream input = h.getInputStream();
            image.setImageBitmap(BitmapFactory.decodeStream(input));
            IOUtils.closeQuietly(input);
            toptext.setText(data.get("text").getAsString());
            Button bn = (Button) view.findViewById(R.id.next);
            bn.setText("\u00bc");
            bn.setVisibility(View.VISIBLE);
            // The intro's Next button is always visible, so with only one slide it leads straight
            // to the product list, even an empty one.
            bn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickNext(v);
                }
            });
        } else {
            LayoutInflater vi = LayoutInflater.from(getApplicationContext());
            View view = vi.inflate(R.layout.gallerylayoutslide, this.frame, true);
            Taska.applyFont(this);

            TextView toptext = (TextView) view.findViewById(R.id.intro);
            // The counter leaves out the intro: with 4 slides, slide 1 shows "1/3" and the last
            // shows "3/3".
            toptext.setText( String.format("%d/%d", current, slides.size() - 1));

            TextView slidetext = (TextView) view.findViewById(R.id.slidetext);
            slidetext.setText(data.get("text").getAsString());

            Button bn = (Button) view.findViewById(R.id.next);
            bn.setText("\u00bc");

            Button bp = (Button) view.findViewById(R.id.prev);
            bp.setText("\u00bd");

            ImageView image = (ImageView) view.findViewById(R.id.slideimage);

            StorageHelper h = Storage.pathFor($.getContext(),data.get("image").getAsString());
            InputStream input = h.getInputStream();
            image.setImageBitmap(BitmapFactory.decodeStream(input));
            IOUtils.closeQuietly(input);

            bn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickNext(v);
                }
            });
            bp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickPrev(v);
                }
            });

            // With 4 slides this branch is hit at current 3, and an item with an empty products
            // array hides Next here.
            if (current >= slides.size() - 1) {
                // on the last slide, next only leads to the products
                if (products.size() == 0) {
                    bn.setVisibility(View.INVISIBLE);
                } else {
                    bn.setVisibility(View.VISIBLE);
                }
            } else {
                bn.setVisibility(View.VISIBLE);
            }
        }

        // Title and back button sit outside the frame, so removeAllViews does not remove them;
        // their listener is simply rebound on each redraw.
        TextView title = (TextView) findViewById(R.id.toptitle);
        title.setText( this.itemname );

        ImageButton button = (ImageButton) findViewById(R.id.buttonback);
        button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) { GallleryActivity.this.finish(); }
        });

    }


    public void clickPrev(View v) {
        current--;
        // Clamped so the index cannot go below the intro slide.
        if (current < 0) current = 0;
        updateSlideLayout();
    }

    public void clickNext(View v) {
        $.d("next");

        current++;
        // Moving past the end puts current back on the last slide without redrawing, so this
        // activity still shows that slide beneath the product screen.
        if (current >= slides.size()) {
            current = slides.size()-1;
            ArrayList<String> temp = new ArrayList<>();
            // getAsString needs each product to be a primitive; a nested object or array throws.
            for(JsonElement q: products) temp.add(q.getAsString());

            Intent i = new Intent(getApplicationContext(), ProductSelectActivity.class);
            i.putStringArrayListExtra("products", temp);
            startActivity(i);

        } else {
            updateSlideLayout();
        }
    }
}
