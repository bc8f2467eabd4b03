/*
 * Fragment with a button that shows the wishlist count and opens WishlistActivity. The static wish
 * object maps keys to display strings and is shared with WishlistActivity. Each change goes
 * through updateWishListFile, which saves wish.toString() through $.configWriteString. onStart
 * reloads wish from that saved string.
 */
package co.telbenia.taskafree;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class WishlistFragment extends Fragment {

    static JsonObject wish = new JsonObject();
    static String wishfile="wishlist.txt";

    /**
     * addProperty replaces the value of an existing key, so repeated keys do not grow the list.
     * Every change is saved at once.
     */
    static void addToWishlist(String p, String s ) {

        wish.addProperty(p,s);
        updateWishListFile();
    }

    static void readWishFile() {

        JsonParser parser = new JsonParser();
        // "{}" is the default when nothing is stored, so wish starts as an empty object.
        wish =     parser.parse($.configReadString(wishfile,"{}")).getAsJsonObject();

    }

    static void updateWishListFile()
    {
        $.configWriteString(wishfile,wish.toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          return inflater.inflate(R.layout.wishlistlayout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Taska.applyFont((ViewGroup) getView());

        readWishFile();

        Taska.applyFont((ViewGroup) getView());

        Button b = (Button) getView().findViewById(R.id.button);

         String s = Taska.getSystem("View Wishlist");
         // Every "%" in the localized label is replaced by the entry count. For example, with
         // three entries a label of "Wishlist (%)" becomes "Wishlist (3)".
         b.setText(s.replace("%",String.format("%d",wish.entrySet().size())));

        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(getActivity().getApplicationContext(), WishlistActivity.class);
                startActivity(i);

            }
        });
    }

}
