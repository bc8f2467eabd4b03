/*
 * Robolectric test of the wishlist flow: two entries are added through
 * WishlistFragment.addToWishlist, and the count then shows on the home screen's button. Clicking
 * that button opens WishlistActivity, whose list is checked. Its store button must open
 * StoreActivity, and its clear button must empty both the list and the stored "wishlist.txt".
 */
package co.telbenia.taskafree;

import static co.telbenia.taskafree.Screens.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WishlistActivityTest {

    @Test
    public void listsClearsAndLeadsToStores() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        WishlistFragment.addToWishlist("hooks", "Hooks");
        WishlistFragment.addToWishlist("line", "Line");
        // The entries are added after setup, so home goes through a full pause-to-resume cycle
        // before its label is checked for the new count.
        home.pause().stop().restart().start().resume();
        assertEquals("View Wishlist (2)", text(home.get(), R.id.button));

        home.get().findViewById(R.id.button).performClick();
        WishlistActivity wishlist = Screens.opened(home.get(), WishlistActivity.class);
        ListView list = (ListView) wishlist.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Row 1 holding "Line", the second entry added, shows that rows keep the order of the
        // addToWishlist calls.
        assertEquals("Line", ((TextView) rows.getView(1, null, list).findViewById(R.id.textView)).getText().toString());

        wishlist.findViewById(R.id.storebutton).performClick();
        Screens.opened(wishlist, StoreActivity.class);

        wishlist.findViewById(R.id.clearw).performClick();
        // rows is the adapter fetched before the click, so zero here means that adapter itself was
        // emptied, not swapped for a new one.
        assertEquals(0, rows.getCount());
        // "{}" is both the expected content and the default, so this passes whether the file holds
        // an empty object or is missing.
        assertEquals("{}", $.configReadString("wishlist.txt", "{}"));
        home.pause().stop().restart().start().resume();
        assertEquals("View Wishlist (0)", text(home.get(), R.id.button));
    }
}
