/*
 * Tests static helpers in $: the device type taken from screen size, purchase flags stored per id,
 * and URLs built from the base setting. setUp gives $ the application context before any config
 * call.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() {
        $.setContext(RuntimeEnvironment.getApplication());
    }

    String deviceTypeOn(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Resets the name before each measurement, so a result cannot come from an earlier call.
        $.DEVICE_NAME = "android.4";
        $.calculateDeviceType(Robolectric.buildActivity(Activity.class).setup().get());
        return $.DEVICE_NAME;
    }

    @Test
    public void deviceTypeFollowsScreenInches() {
        // At mdpi one dp is one pixel at 160 dpi. So 384x512 dp is 2.4x3.2 inches, a 4-inch
        // diagonal; 480x640 gives 5 inches and 960x1280 gives 10. These are expected as android.4,
        // android.7 and android.10.
        assertEquals("android.4", deviceTypeOn("w384dp-h512dp-mdpi"));
        assertEquals("android.7", deviceTypeOn("w480dp-h640dp-mdpi"));
        assertEquals("android.10", deviceTypeOn("w960dp-h1280dp-mdpi"));
    }

    @Test
    public void purchaseFlagsAreKeptPerId() {
        $.setConfig("rigs");
        // The flag is set only for the id passed, so "knots" stays unset.
        assertTrue($.hasPurchase("rigs"));
        assertFalse($.hasPurchase("knots"));
    }

    @Test
    public void formUrlFollowsBaseSetting() {
        assertEquals($.defaultBASE + "publish-version", $.formURL("publish-version"));
        // Once the basev2 setting is written, it replaces defaultBASE as the URL prefix.
        $.configWriteString("basev2", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/publish-version", $.formURL("publish-version"));
    }
}
