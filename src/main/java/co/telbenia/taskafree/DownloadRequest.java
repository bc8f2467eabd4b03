/*
 * Holds a context, a url in u and a destination in t as public fields, plus two message-code
 * constants.
 */
package co.telbenia.taskafree;

import android.content.Context;

public class DownloadRequest {
    public static final int MESSAGE_PROGRESS = 1;
    public static final int MESSAGE_COMPLETE = 2;

    public Context c;
    public String u;
    public String t;

    public DownloadRequest(Context context, String url, String to) {
        this.c = context;
        this.u = url;
        this.t = to;
    }
}
