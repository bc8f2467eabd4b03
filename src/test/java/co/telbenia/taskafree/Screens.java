/*
 * Test helpers that chain screens as the app does. Each takes the intent the previous screen
 * started from Robolectric's shadow, checks its target class and builds that class from it, so
 * extras pass exactly as in the app.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Walks the screens as the app joins them: each is built from the intent that its caller sent. */
final class Screens {

    /** The home screen as the launcher starts it; the first-time prompt that it opens is passed over. */
    static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking this intent removes the prompt from the queue, so the next opened() call sees the
        // screen the home started after it.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /** The screen that from started last, which must be of the given type. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if another screen was started. If none was started, the intent is null and this
        // line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps row n of the screen's list and opens what it starts. */
    static <T extends Activity> T tapRow(Activity from, int n, Class<T> type) {
        ((ListView) from.findViewById(R.id.listView)).performItemClick(null, n, n);
        // The tap passes n as both position and id; the adapters here give each row its position
        // as id.
        return opened(from, type);
    }

    /** The gallery of item n of the first category. */
    static GallleryActivity gallery(int n) {
        // Row 1 is taken because the home list's row 0 opens nothing.
        return tapRow(tapRow(home(), 1, ItemActivity.class), n, GallleryActivity.class);
    }

    static String text(Activity activity, int id) {
        // Throws a ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
