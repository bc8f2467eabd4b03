/*
 * Tests the gallery for the items of the first category, reached through home and the items list.
 * Slide 0 is the item's intro. Each next click shows a counter "k/n" in the intro field, and a
 * next click on the last slide starts product selection with the item's product keys.
 */
package co.telbenia.taskafree;

import static co.telbenia.taskafree.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GallleryActivityTest {

    @Test
    public void slidesLeadToTheItemsProducts() {
        GallleryActivity gallery = Screens.gallery(0);
        assertEquals("Hair Rig", text(gallery, R.id.toptitle));
        assertEquals("A simple rig for beginners.", text(gallery, R.id.intro));
        assertNotNull(((ImageView) gallery.findViewById(R.id.slideimage)).getDrawable());

        gallery.findViewById(R.id.next).performClick();
        // The intro field now shows the counter: slide 1 of 2.
        assertEquals("1/2", text(gallery, R.id.intro));
        assertEquals("Tie the hook to the line.", text(gallery, R.id.slidetext));
        gallery.findViewById(R.id.prev).performClick();
        assertEquals("A simple rig for beginners.", text(gallery, R.id.intro));

        // Starting from the intro, the clicks reach slide 1, then slide 2, and the third click,
        // made on the last slide, starts ProductSelectActivity. The counter stays at "2/2".
        for (int i = 0; i < 3; i++) gallery.findViewById(R.id.next).performClick();
        assertEquals("2/2", text(gallery, R.id.intro));
        ProductSelectActivity products = Screens.opened(gallery, ProductSelectActivity.class);
        assertEquals(Arrays.asList("hooks", "line", "bait"), products.getIntent().getStringArrayListExtra("products"));
    }

    @Test
    public void itemWithoutProductsHidesNextOnItsLastSlide() {
        GallleryActivity gallery = Screens.gallery(1);
        // Item 1 has a single slide, so one click reaches its last slide. With no products there,
        // the next button is hidden but keeps its space.
        gallery.findViewById(R.id.next).performClick();
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.next).getVisibility());
    }
}
