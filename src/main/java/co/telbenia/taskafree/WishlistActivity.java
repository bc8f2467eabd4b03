/*
 * Screen listing the wishlist values held in WishlistFragment.wish, with buttons to clear the list
 * or open StoreActivity. onCreate copies the shared JSON values into wishlistDisplay, which the
 * adapter reads by position. Clearing empties both the display list and the shared object, saves
 * the empty object, and refreshes the list.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class WishlistActivity extends Activity {

    /**
     * Display strings copied from wish once, in onCreate. Later changes to wish are not reflected
     * here.
     */
    public ArrayList<String> wishlistDisplay = new ArrayList<>();
    public ListView list;

    /**
     * The display list, the shared object and the saved file are all reset before the adapter is
     * notified, so the list redraws empty.
     */
    public void clickClearWishlist(View v)
    {
        wishlistDisplay.clear();
        WishlistFragment.wish = new JsonObject();
        WishlistFragment.updateWishListFile();

        WishlistAdaptor w = (WishlistAdaptor)list.getAdapter();
        w.notifyDataSetChanged();
    }

    public void clickStores(View v)
    {
        Intent i = new Intent(getApplicationContext(), StoreActivity.class);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wishlistactivitylayout);

        Button b1 = (Button) findViewById(R.id.clearw);
        Button b2 = (Button) findViewById(R.id.storebutton);

        b1.setText(Taska.getSystem("Clear"));
        b2.setText(Taska.getSystem("Find Nearest Stockist"));

        TextView t2 = (TextView) findViewById(R.id.textView100);
        t2.setText(Taska.getSystem("Things To Buy"));

        ImageButton b = (ImageButton) findViewById(R.id.buttonback);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Copies the values in entrySet order. Each value must be a JSON primitive for getAsString
        // to succeed.
        for (Map.Entry<String, JsonElement> entry : WishlistFragment.wish.entrySet()) {
            wishlistDisplay.add( entry.getValue().getAsString());
        }

        list = (ListView) findViewById(R.id.listView);
        // list must be set here, because clickClearWishlist reads its adapter.
        list.setAdapter(new WishlistAdaptor());

        TextView t1 = (TextView) findViewById(R.id.toptitle);
        t1.setText(Taska.getSystem("Wishlist"));

        Taska.applyFont(this);

    }

    public  class WishlistAdaptor extends  BaseAdapter {

        @Override
        public int getCount() {
            return wishlistDisplay.size();
        }

        @Override
        public Object getItem(int i) {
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

            if (view == null)
                view = WishlistActivity.this.getLayoutInflater().inflate(R.layout.wishlistcell, viewGroup, false);


            TextView t1 = (TextView) view.findViewById(R.id.textView);

            // Each bind resets the row background to fully transparent, including on recycled
            // views.
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
            t1.setText(wishlistDisplay.get(i));

            Taska.applyFont((ViewGroup)view);

            return view;

        }
    }
}
