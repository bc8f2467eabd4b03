/*
 * Tests the home screen of a fresh install. The list has three rows: row 0 is not a category, and
 * rows 1 and 2 are the two bundled categories, each with a decoded image. The wishlist button
 * shows a count of 0.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsBundledCategoriesAndWishlistCount() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // One more row than there are bundled categories, because row 0 opens nothing.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Rigs", "Knots"};
        for (int i = 1; i <= 2; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i - 1], ((TextView) row.findViewById(R.id.text1)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
        }
        assertEquals("View Wishlist (0)", Screens.text(activity, R.id.button));
    }
}
