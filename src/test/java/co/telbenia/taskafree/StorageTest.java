/*
 * Downloads a 200000-byte file of zeros that ContentServer serves from a temporary folder, using
 * slot 3. A main-looper handler collects every message Storage.download posts.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadReportsProgressForItsSlotAndKeepsTheFile() throws Exception {
        Files.write(folder.newFile("big.bin").toPath(), new byte[200000]);
        ContentServer server = new ContentServer(folder.getRoot());
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        };
        final File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.bin");
        try {
            Storage.download(RuntimeEnvironment.getApplication(), server.base() + "big.bin", to.getPath(), handler, 3);
            // Done only when the whole file is on disk and the last message reports 100 percent.
            Wait.until(() -> to.length() == 200000 && !messages.isEmpty() && messages.get(messages.size() - 1).getData().getFloat("progress") == 100f);
        } finally {
            // Stops the server even when the wait times out.
            server.stop();
        }
        for (Message m : messages) {
            // Every message must be a progress message for the slot passed in.
            assertEquals(DownloadRequest.MESSAGE_PROGRESS, m.arg1);
            assertEquals(3, m.arg2);
        }
    }
}
