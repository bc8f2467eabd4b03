/*
 * Tests the order of the store list with and without a location fix. StoreActivity keeps the fix
 * in static gps_lang and gps_long, where -99999 means no fix. setUp writes that value so each test
 * starts without one.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    ShadowLocationManager locations;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants coarse location before any screen starts, so the app can be given network fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        StoreActivity.gps_lang = -99999;
        StoreActivity.gps_long = -99999;
    }

    /** The stores as the wishlist's Find Nearest Stockist opens them. */
    String stores(MainActivity home) {
        // Runs home to wishlist to stores and joins each store row's name with ";".
        home.findViewById(R.id.button).performClick();
        WishlistActivity wishlist = Screens.opened(home, WishlistActivity.class);
        wishlist.findViewById(R.id.storebutton).performClick();
        StoreActivity stores = Screens.opened(wishlist, StoreActivity.class);
        ListView list = (ListView) stores.findViewById(R.id.listView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView)).getText()).append(";");
        }
        return names.toString();
    }

    @Test
    public void storesByNameWithoutFixAndNearestFirstWithOne() {
        MainActivity home = Screens.home();
        // With no fix the stores are sorted by name, ignoring case: "beta" falls between "Alpha"
        // and "Gamma", where plain character order would put it last.
        assertEquals("Alpha Tackle;beta Outdoor;Gamma Supplies;", stores(home));

        Location london = new Location(LocationManager.NETWORK_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        // The simulated London fix reaches listeners, after which the nearest store, Gamma, comes
        // first.
        locations.simulateLocation(london);
        // The same home screen is reused; each call opens a new wishlist and store list.
        assertEquals("Gamma Supplies;Alpha Tackle;beta Outdoor;", stores(home));
    }

    @Test
    public void disabledProviderResetsTheFix() {
        // The provider is on when home starts, then turned off once a fix is stored.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Screens.home();
        StoreActivity.gps_lang = 51.5;
        StoreActivity.gps_long = -0.12;
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Runs the looper so the disable callback arrives; it must put both coordinates back to
        // -99999.
        Wait.idleFor(0);
        assertEquals(-99999, StoreActivity.gps_lang, 0);
        assertEquals(-99999, StoreActivity.gps_long, 0);
    }
}
