/*
 * Walks home to items to gallery, checking the extras each screen gets from its caller.
 */
package co.telbenia.taskafree;

import static co.telbenia.taskafree.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

    @Test
    public void categoryRowOpensItsItemsAndAnItemOpensItsGallery() {
        MainActivity home = Screens.home();
        ((ListView) home.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        ItemActivity items = Screens.tapRow(home, 1, ItemActivity.class);
        assertEquals("rigs", items.getIntent().getStringExtra("key"));
        assertEquals("Rigs", text(items, R.id.toptitle));
        ListView list = (ListView) items.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built straight from the adapter, with no recycled view, to read the second
        // item's name.
        assertEquals("Float Rig", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text1)).getText().toString());

        GallleryActivity gallery = Screens.tapRow(items, 1, GallleryActivity.class);
        assertEquals("rigs", gallery.getIntent().getStringExtra("category"));
        // The tapped row position arrives as the "item" index.
        assertEquals(1, gallery.getIntent().getIntExtra("item", -1));
    }
}
