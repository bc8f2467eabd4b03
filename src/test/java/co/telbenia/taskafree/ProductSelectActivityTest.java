/*
 * Tests product selection for item 0 of the first category, opened from the gallery's last slide
 * with three product keys.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectActivityTest {

    @Test
    public void tickedProductsGoToTheWishlist() {
        GallleryActivity gallery = Screens.gallery(0);
        for (int i = 0; i < 3; i++) gallery.findViewById(R.id.next).performClick();
        ProductSelectActivity products = Screens.opened(gallery, ProductSelectActivity.class);

        ListView list = (ListView) products.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        // Each row holds two products, left and right, so three products need ceil(3/2) = 2 rows.
        // The right half of the second row is hidden.
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals(View.INVISIBLE, rows.getView(1, null, list).findViewById(R.id.right).getVisibility());

        View add = products.findViewById(R.id.buttonaddproducts);
        // With nothing ticked, adding stores nothing: wishlist.txt reads as the default "{}" and
        // the success view stays gone.
        add.performClick();
        assertEquals("{}", $.configReadString("wishlist.txt", "{}"));
        assertEquals(View.GONE, products.findViewById(R.id.success).getVisibility());

        // Ticks both products of the first row. The add button goes to full opacity once something
        // is selected.
        first.findViewById(R.id.leftbutton).performClick();
        first.findViewById(R.id.rightbutton).performClick();
        assertEquals(1.0f, add.getAlpha(), 0);
        add.performClick();
        String stored = $.configReadString("wishlist.txt", "{}");
        assertTrue(stored.contains("Hooks") && stored.contains("Line"));
        assertEquals(View.VISIBLE, products.findViewById(R.id.success).getVisibility());

        // A second tap unticks, which removes the key from productsSelected. With nothing left
        // selected, the button drops back to half opacity.
        first.findViewById(R.id.leftbutton).performClick();
        first.findViewById(R.id.rightbutton).performClick();
        assertFalse(products.productsSelected.containsKey("hooks"));
        assertEquals(0.5f, add.getAlpha(), 0);

        products.findViewById(R.id.button2).performClick();
        // button2 closes the screen.
        assertTrue(products.isFinishing());
    }
}
