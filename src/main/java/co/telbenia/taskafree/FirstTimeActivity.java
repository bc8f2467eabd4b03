/*
 * First-run signup screen. It finishes immediately when there is no connection. Otherwise it fills
 * its labels from Taska.getSystem and offers an email signup or a way to decline. Declining,
 * dismissing, or a signup reply without the error markers stores the current unix time under
 * FIRST_TIME_KEY through $.configWriteLong. A failed or rejected signup leaves the key untouched
 * and puts focus back on the email field. Taska.load reads through $.getContext, so the shared
 * context must already be set.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class FirstTimeActivity extends Activity
{
    /**
     * Preference key whose value is the unix seconds at which the user signed up, declined or
     * dismissed.
     */
    static final String FIRST_TIME_KEY = "first.time.beta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a connection the activity closes before any layout is set, and FIRST_TIME_KEY is
        // not written.
        if (!isNetworkAvailable()) {
            finish();
        } else {
            setContentView(R.layout.firsttimelayout);

            // Data must be loaded before the getSystem lookups below fill the labels.
            Taska.load($.getContext());
            Taska.applyFont(this);

            TextView msg2 = (TextView) findViewById(R.id.message2);
            msg2.setText(Taska.getSystem("0-Thanks"));

            TextView msg1 = (TextView) findViewById(R.id.message1);
            msg1.setText(Taska.getSystem("1-Message"));

            EditText em = (EditText) findViewById(R.id.editText);
            em.setHint(Taska.getSystem("2-Email Address"));

            Button bn = (Button) findViewById(R.id.buttonNoThanks);
            bn.setText(Taska.getSystem("4-No Thanks"));

            Button bs = (Button) findViewById(R.id.buttonSubmit);
            bs.setText(Taska.getSystem("3-Sign Me Up"));
        }
    }

    public void clickNotNow(View v) {
        // this is our marker time for no
        $.configWriteLong(FIRST_TIME_KEY, $.unix());
        finish();
    }

    /**
     * Requires isConnected() as well as an active network, so a network that is still connecting
     * counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The field text is posted exactly as typed, including an empty string, and the result arrives
     * later in the Ion callback.
     */
    public void clickSubmitEmail(View v) {
        final EditText ed = (EditText) findViewById(R.id.editText);
        final String email = ed.getText().toString();
        $.d("Submission to Monkey via " + email);

        String url = "http://samplevendor.us7.list-manage.example/subscribe/post?u=YOUR_MAILCHIMP_USER_ID&id=YOUR_MAILCHIMP_LIST_ID";

        Ion.with($.getContext(), url)
                .setBodyParameter("EMAIL", email)
                .setBodyParameter("b_YOUR_MAILCHIMP_USER_ID_YOUR_MAILCHIMP_LIST_ID", "")
                .setBodyParameter("subscribe", "Subscribe")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        // no response, e.g. the request failed
                        if (s == null) {
                            // A null body means no usable response, so the user stays on the form
                            // with the field focused.
                            ed.requestFocus();
                            return;
                        }

                        $.d(s);

                        // error ?
                        boolean ra = s.contains("class=\"feedback error\"");

                        boolean rb = s.contains("already subscribed");

                        // A page with the error class or "already subscribed" counts as failure;
                        // every other response takes the success path.
                        if (ra || rb) {
                            $.d("Email error, subbed or missed");
                            ed.requestFocus();
                        } else {
                            $.d("Ok");
                            // The marker is stored before the confirmation layout replaces the
                            // form, so success is recorded even if the UI update below fails.
                            $.configWriteLong(FIRST_TIME_KEY, $.unix());
                            setContentView(R.layout.firsttimelayoutok);
                            // The font is applied again because setContentView just created new
                            // views; the lookups below likewise find the new layout's views.
                            Taska.applyFont(FirstTimeActivity.this);

                            TextView msg2 = (TextView) findViewById(R.id.message2);
                            msg2.setText(Taska.getSystem("5-Thanks"));

                            TextView msg1 = (TextView) findViewById(R.id.message1);
                            msg1.setText(Taska.getSystem("6-Email Sent"));

                            // The confirmation layout reuses the buttonSubmit id for its Continue
                            // button.
                            Button bs = (Button) findViewById(R.id.buttonSubmit);
                            bs.setText(Taska.getSystem("7-Continue"));
                        }
                    }
                });
    }


    public void clickDismiss(View v) {
        // this is our marker
        finish();
        // The write still runs after finish(), because finish only schedules the activity to
        // close.
        $.configWriteLong(FIRST_TIME_KEY, $.unix());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // disable back button on initial
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Keys other than back go through the normal handling.
        return super.onKeyDown(keyCode, event);
    }
}
