/*
 * until polls its condition about every 20 milliseconds and fails after 60 seconds. idleFor runs
 * the main looper before and after a sleep.
 */
package co.telbenia.taskafree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, where Ion hands its answers, while a request is under way. */
final class Wait {

    static void until(BooleanSupplier done) {
        // The deadline is 60 seconds from the first call.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idleFor(20);
        }
    }

    static void idleFor(long millis) {
        // Idling before the sleep runs what is already queued; idling after it runs what
        // background threads posted during the sleep. With 0 milliseconds it just drains the queue
        // twice.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
