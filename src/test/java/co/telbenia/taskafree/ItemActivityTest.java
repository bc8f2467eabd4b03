package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

    @Test
    public void categoryRowOpensItsItemsAndAnItemOpensItsGallery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the first-time prompt
        ListView categories = (ListView) main.findViewById(R.id.listView);

        categories.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        categories.performItemClick(null, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("rigs", opened.getStringExtra("key"));

        ItemActivity items = Robolectric.buildActivity(ItemActivity.class, opened).setup().get();
        assertEquals("Rigs", ((TextView) items.findViewById(R.id.toptitle)).getText().toString());
        ListView list = (ListView) items.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Float Rig", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text1)).getText().toString());

        list.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(items).getNextStartedActivity();
        assertEquals(GallleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("rigs", gallery.getStringExtra("category"));
        assertEquals(1, gallery.getIntExtra("item", -1));
    }
}
