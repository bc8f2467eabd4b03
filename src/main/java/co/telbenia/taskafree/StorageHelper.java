/*
 * Describes where one named file lives: a bundled asset (LOCAL), an existing file (EXTERNAL), a
 * file still to be created (EXTERNAL_NEW), or nothing (INVALID). The type code decides what
 * getURL, getOutputStream and getInputStream do. Storage builds these helpers, and callers check
 * valid() before using the streams.
 */
package co.telbenia.taskafree;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;

public class StorageHelper {

    /**
     * The type codes. Only INVALID makes valid() false.
     */
    public static final int INVALID = 0x00;
    public static final int LOCAL = 0x01;
    public static final int EXTERNAL = 0x02;
    public static final int EXTERNAL_NEW = 0x03;

    public int type = INVALID;
    public String path = "";
    public URL url = null;
    private Context context;

    public static boolean debug = true;

    public StorageHelper(Context c, URL u, int t, String p) {

        context = c;
        url = u;
        type = t;
        path = p;
    }

    public boolean valid()
    {
        return type != INVALID;
    }

    public boolean isNew()
    {
        return type == EXTERNAL_NEW;
    }

    public boolean isLocal()
    {
        return type == LOCAL;
    }

    /**
     * The external types rebuild the URL from path rather than returning the stored url.
     */
    public URL getURL()
    {
        switch(type) {
            case INVALID: return null;
            case LOCAL: return url;
            case EXTERNAL:
            case EXTERNAL_NEW: try { return new URL("file://"+path); } catch (MalformedURLException e) {return null;}
        }
        return null;
    }

    /**
     * Only the two external types can be written to. The FileOutputStream creates the file or
     * truncates an existing one.
     */
    public OutputStream getOutputStream() throws Exception {

        OutputStream output = null;
        switch(type) {
            case INVALID:
            case LOCAL:
            default: throw new Exception("Cannot write to embedded local file!");

            case EXTERNAL:
            case EXTERNAL_NEW: output = new FileOutputStream(new File(path)); break;
        }

        return output;
    }

    /**
     * Returns null for INVALID, for EXTERNAL_NEW, or when opening fails, so callers must handle
     * null.
     */
    public InputStream getInputStream()
    {
        InputStream input = null;

        switch(type) {
            case INVALID: break;

            case LOCAL: try {

                // Only the last segment of the URL path is used as the asset name, which matches
                // localPath's lookup in the asset root.
                input = context.getAssets().open(FilenameUtils.getName(url.getPath()));

            } catch (IOException e) { }
            break;

            case EXTERNAL: try { input = new FileInputStream(new File(path)); } catch (FileNotFoundException e) { } break;

            case EXTERNAL_NEW: break;   // cant open a file for reading that doesn't exist!
        }
        return input;
    }

    // Factory
    static public StorageHelper factoryEmpty(String p){ return new StorageHelper(null, null, INVALID, p);}
    static public StorageHelper factoryEmpty(){ return new StorageHelper(null, null, INVALID, "");}
}
