/*
 * Robolectric tests for the first-time prompt that the home screen opens. The marker under
 * FIRST_TIME_KEY, read with default 0, shows whether the prompt is done: it stays 0 after a
 * refusal by the network or the sign-up, and becomes positive otherwise. The sign-up test sends
 * Ion through a local MailingList stub used as a proxy. tearDown undoes that proxy and stops the
 * stub, so no later test meets a dead port.
 */
package co.telbenia.taskafree;

import static co.telbenia.taskafree.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MailingList;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeActivityTest {

    MailingList mailingList;

    @After
    public void tearDown() {
        // Only the sign-up test sets mailingList, so the other tests skip this teardown.
        if (mailingList != null) {
            Ion.getDefault(RuntimeEnvironment.getApplication()).configure().disableProxy();
            mailingList.stop();
        }
    }

    /** The prompt as the home screen's start opens it. */
    FirstTimeActivity prompt() {
        // Builds the home screen, then builds the screen it started, which must be the prompt.
        return Screens.opened(Robolectric.buildActivity(MainActivity.class).setup().get(), FirstTimeActivity.class);
    }

    long marker() {
        return $.configReadLong(FirstTimeActivity.FIRST_TIME_KEY, 0);
    }

    @Test
    public void opensOnFirstStartOnly() {
        prompt();

        $.configWriteLong(FirstTimeActivity.FIRST_TIME_KEY, $.unix());
        // The update check is also put off by 1800 seconds, so a fresh home screen with the marker
        // set is expected to start no screen at all.
        $.configWriteLong("update.ttl", $.unix() + 1800);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkClosesWithoutMarker() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the prompt closes at once and leaves the
        // marker at 0.
        shadowOf(cm).setActiveNetworkInfo(null);

        FirstTimeActivity activity = prompt();
        assertTrue(activity.isFinishing());
        assertEquals(0, marker());
    }

    @Test
    public void noThanksWritesMarkerAndBackIsSwallowed() {
        FirstTimeActivity activity = prompt();
        assertEquals("Thanks for installing", text(activity, R.id.message2));

        // A full back press, down then up, still leaves the prompt open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.buttonNoThanks).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(marker() > 0);
    }

    @Test
    public void signUpThanksNewEmailAndKeepsFormForInvalidOrSubscribedOne() throws Exception {
        mailingList = new MailingList();
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", mailingList.port());

        FirstTimeActivity activity = prompt();
        ((EditText) activity.findViewById(R.id.editText)).setText("angler");
        // "angler" has no domain part. Two seconds of idling give any reply time to land, and the
        // marker still stays 0.
        activity.findViewById(R.id.buttonSubmit).performClick();
        Wait.idleFor(2000);
        assertEquals(0, marker());

        ((EditText) activity.findViewById(R.id.editText)).setText("angler@example.com");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // Polls the main looper until Ion's answer has been handled and the marker is written.
        Wait.until(() -> marker() > 0);

        assertEquals("Thanks", text(activity, R.id.message2));
        assertEquals("Your email has been sent.", text(activity, R.id.message1));
        assertTrue(mailingList.emails.contains("angler@example.com"));
        // After the thanks message, the same button closes the prompt.
        activity.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(activity.isFinishing());

        // The marker is reset so that a new prompt accepts input. The address it submits is
        // already on the stub's list, and the form must stay with the marker at 0.
        $.configWriteLong(FirstTimeActivity.FIRST_TIME_KEY, 0);
        FirstTimeActivity again = Robolectric.buildActivity(FirstTimeActivity.class, new Intent(activity, FirstTimeActivity.class)).setup().get();
        ((EditText) again.findViewById(R.id.editText)).setText("angler@example.com");
        again.findViewById(R.id.buttonSubmit).performClick();
        Wait.idleFor(2000);

        assertNotNull(again.findViewById(R.id.editText));
        assertEquals(0, marker());
    }
}
