/*
 * Tests MainActivity's package update against local servers. ContentServer serves the temporary
 * folder at the basev2 setting, and the package sits at src/data.json under it. An update is
 * checked, downloaded to data.pending.json together with its media, and then applied: the config
 * "current" takes the new version, data.json is written and the category list grows. When the
 * version is the same or the server cannot be reached, update.ttl moves the next check about 1800
 * seconds on. A failed package download leaves the package in use as it was.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Context context;
    ContentServer server;
    HttpServer other;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        $.setContext(context);
        // A non-zero first.time.beta marker is written before any activity starts.
        $.configWriteLong("first.time.beta", 20000);
        server = new ContentServer(folder.getRoot());
        $.configWriteString("basev2", server.base());
    }

    @After
    public void tearDown() {
        server.stop();
        if (other != null) other.stop(0);
    }

    /** The bundled package as version 2, with a category "lures" whose image is media from base. */
    JsonObject newPackage(String base) throws Exception {
        // Starts from the bundled assets, bumps the version to "2" and adds a fourth category
        // under lang/en/category. The media map points lure.png at base + "media/lure.png".
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/data.json")), "UTF-8")).getAsJsonObject();
        data.addProperty("version", "2");
        data.getAsJsonObject("lang").getAsJsonObject("en").getAsJsonObject("category")
                .add("lures", JsonParser.parseString("{\"name\": \"Lures\", \"image\": \"lure.png\", \"items\": []}"));
        data.add("media", JsonParser.parseString("{\"lure.png\": {\"url\": \"" + base + "media/lure.png\"}}"));
        return data;
    }

    void serve(String path, byte[] body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    /** A second server on 127.0.0.1, giving every request to handler; returns its base URL. */
    String other(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the default.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", handler);
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
    }

    static void answer(HttpExchange exchange, byte[] body) throws IOException {
        // Sends the headers with the exact body length, then the body; the handlers close the
        // exchange themselves.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    int categories(MainActivity activity) {
        // The bundled package gives 3 rows (row 0 plus two categories); one added category gives
        // 4.
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void newVersionIsDownloadedWithItsMediaAndApplied() throws Exception {
        // The media answers only once the home screen is free again.
        final CountDownLatch screenFree = new CountDownLatch(1);
        // Blocks each media request for up to 60 seconds on the latch. This holds the update at
        // its media step, so the pending package can be seen on disk before it is applied.
        String media = other(exchange -> {
            try {
                screenFree.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            answer(exchange, Files.readAllBytes(Paths.get("src/main/assets/cat1.png")));
            exchange.close();
        });
        serve("src/data.json", newPackage(media).toString().getBytes("UTF-8"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pending file appears once the package itself is downloaded, while its media is still
        // held back.
        Wait.until(() -> new File(context.getFilesDir(), "data.pending.json").exists());
        // Releases the media; the update then completes and sets the current version.
        screenFree.countDown();
        Wait.until(() -> "2".equals($.configReadString("current", "")));

        assertEquals(4, categories(activity));
        // The media is saved under its own name in the app's files.
        assertTrue(new File(context.getFilesDir(), "lure.png").length() > 0);
        assertTrue(new File(context.getFilesDir(), "data.json").exists());
    }

    @Test
    public void sameVersionOrNoServerPutsTheNextCheckOff() throws Exception {
        serve("src/data.json", Files.readAllBytes(Paths.get("src/main/assets/data.json")));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for a next check about 1800 seconds ahead; the 10-second margin allows for the
        // clock moving on between write and read.
        Wait.until(() -> $.configReadLong("update.ttl", 0) >= $.unix() + 1790);
        assertFalse(new File(context.getFilesDir(), "data.pending.json").exists());

        // A server that is started and then stopped leaves a base URL whose port no longer
        // answers.
        ContentServer gone = new ContentServer(folder.getRoot());
        gone.stop();
        $.configWriteString("basev2", gone.base());
        // A ttl of 0 makes a check due again when the next home screen starts.
        $.configWriteLong("update.ttl", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> $.configReadLong("update.ttl", 0) >= $.unix() + 1790);
        // No version was ever applied, so "current" keeps its default.
        assertEquals("", $.configReadString("current", ""));
    }

    @Test
    public void failedPackageDownloadKeepsThePackageInUse() throws Exception {
        // The package's address redirects to itself, so its download fails.
        final CountDownLatch asked = new CountDownLatch(1);
        $.configWriteString("basev2", other(exchange -> {
            // The version check is answered normally, so the client goes on to fetch the package.
            if (exchange.getRequestURI().getPath().endsWith("publish-version")) {
                answer(exchange, "{\"current\": \"2\"}".getBytes("UTF-8"));
            } else {
                asked.countDown();
                exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getPath());
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        }));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the package is first asked for, one more second lets the failure be handled.
        Wait.until(() -> asked.getCount() == 0);
        Wait.idleFor(1000);

        // The category list still has 3 rows and no pending file is left behind.
        assertEquals(3, categories(activity));
        assertFalse(new File(context.getFilesDir(), "data.pending.json").exists());
    }

    @Test
    public void readyUpdateIsAppliedAtStart() throws Exception {
        // With the server stopped, nothing can be fetched; only the ready package and its media
        // are on disk.
        server.stop();
        Files.copy(Paths.get("src/main/assets/cat1.png"), new File(context.getFilesDir(), "lure.png").toPath());
        Files.write(new File(context.getFilesDir(), "data.pending.ready.json").toPath(), newPackage(server.base()).toString().getBytes("UTF-8"));

        // The assertions follow setup with no waiting, so the ready package must be applied while
        // the screen is built.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("2", $.configReadString("current", ""));
        assertEquals(4, categories(activity));
        // The ready file is removed once it has been applied.
        assertFalse(new File(context.getFilesDir(), "data.pending.ready.json").exists());
    }
}
