/*
 * Helpers for the app's storage. They resolve a file name to a StorageHelper, preferring the app's
 * files directory over the bundled assets. They also make cache temp files, turn helpers into
 * image-loader paths, and download URLs with Ion. download writes into a temp file from tempFile
 * and moves it to the target only when the download completes. localPath fills the shared
 * localAssetArray cache of the asset root listing on its first call.
 */
package co.telbenia.taskafree;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class Storage {

    static boolean sdCardPriority =  false;

    public static void $(String s)
    {
        $.v("Storage",s);
    }

    public static void launch()
    {

    }

    /**
     * Downloads into a fresh cache temp file. Progress messages carry arg1 = MESSAGE_PROGRESS,
     * arg2 = slot and a "progress" percent, so one handler can tell parallel downloads apart by
     * slot.
     */
    public static void download(Context context, final String from, final String to, final Handler handler, final int slot)
    {
        // The download lands in a unique cache file, so an interrupted transfer never leaves a
        // partial file at the target path.
        final String tempfile = tempFile(context);

        File destination = new File(tempfile);

        Ion.with(context,from)
                .progress(new ProgressCallback() {
                    public void onProgress(int uploaded, int total) {
                        Bundle bundle = new Bundle();
                        // Float division gives the percent, for example 512 of 2048 bytes gives
                        // 25.0. A total of zero gives NaN or Infinity rather than an exception.
                        bundle.putFloat("progress",(((float) uploaded/total)*100.0f));


                        Message msg = new Message();
                        msg.arg1 = DownloadRequest.MESSAGE_PROGRESS;
                        msg.arg2 = slot;
                        msg.setData(bundle);
                        // The message is sent to the given handler, so progress reaches whichever
                        // thread owns that handler's looper.
                        msg.setTarget( handler);
                        msg.sendToTarget();

                    }
                }
                )
                .write(destination)
                .setCallback(new FutureCallback<File>() {
                    public void onCompleted(Exception e, File result) {
                        // A null result means the download failed, and the exception is logged.
                        if (result == null) {
                            $.wtf(e.getMessage());
                        }
                        else {
                            $.d("Download","Complete for "+to);

                            // The temp file is moved onto the target path. If the rename fails,
                            // the following delete discards the temp file, so the cache never
                            // keeps it.
                            result.renameTo(new File(to));
                            result.delete();
                        }
                    }
                });
    }

    /**
     * Strips the directory using the platform separator, then removes everything from the last
     * dot. For example, "/a/b/photo.v2.png" gives "photo.v2", and "notes" is returned unchanged.
     */
    public static String removeExtension(String s) {

        String separator = System.getProperty("file.separator");
        String filename;

        // Remove the path upto the filename.
        int lastSeparatorIndex = s.lastIndexOf(separator);
        if (lastSeparatorIndex == -1) {
            filename = s;
        } else {
            filename = s.substring(lastSeparatorIndex + 1);
        }

        // Remove the extension.
        int extensionIndex = filename.lastIndexOf(".");
        if (extensionIndex == -1)
            return filename;

        return filename.substring(0, extensionIndex);
    }

    /**
     * Listing of the asset root. It stays null until the first localPath call fills it, and is
     * reused afterwards.
     */
    public static List<String> localAssetArray=null;

    /**
     * Returns a LOCAL helper only when the name appears in the asset root listing, so names in
     * subfolders are not found. A missing name or an IOException gives an INVALID helper.
     */
    public static StorageHelper localPath(Context context, final String filename) {

        try {
            if (localAssetArray==null)
                Storage.localAssetArray = Arrays.asList(context.getResources().getAssets().list(""));

            if (localAssetArray.contains(filename))
                return new StorageHelper(context, new URL("file:///android_asset/"+filename), StorageHelper.LOCAL, "");

        } catch (IOException e) {
        }
        return StorageHelper.factoryEmpty();
    }

    public static String pathForImageLoader(StorageHelper a)
    {
        return pathForImageLoader2(a);
    }

    public static String pathForImageLoader2(StorageHelper a)
    {
        return !a.valid() ? "" : ( a.isLocal() ? "assets://"+a.getURL().getFile().replace("/android_asset/","") : a.getURL().toString() );
    }

    /**
     * Builds the path under the app's files directory. An existing file gives EXTERNAL. A missing
     * file gives EXTERNAL_NEW only when creatable is true, and otherwise INVALID.
     */
    public static StorageHelper documentPath(Context context, String filename, boolean creatable) {

        String fullname = context.getFilesDir().getAbsolutePath().concat("/").concat(filename);
        File file = new File(fullname);

        if (file.exists()) {
            try {
                return new StorageHelper(context, file.toURI().toURL(), StorageHelper.EXTERNAL, file.getAbsolutePath());
            } catch (MalformedURLException e) {
            }
        }

        if (creatable) {
            try {
                return new StorageHelper(context, file.toURI().toURL(), StorageHelper.EXTERNAL_NEW, file.getAbsolutePath());
            } catch (MalformedURLException e) { }
        }

        return StorageHelper.factoryEmpty();
    }

    /**
     * A copy in the files directory wins over the bundled asset of the same name. The asset is the
     * fallback.
     */
    public static StorageHelper pathFor(Context context,final String filename)
    {
        StorageHelper preferred = documentPath(context, filename, false);
        return preferred.valid() ? preferred : localPath(context, filename);
    }

    /**
     * createTempFile makes a unique empty file with the prefix "download" and the suffix "tmp",
     * with no dot. If that throws, the path is built from $.unix() with a ".temp" suffix and is
     * not created.
     */
    public static String tempFile(Context context) {

        String path="";
        try {
            File outputDir = context.getCacheDir();
            File outputFile = File.createTempFile("download", "tmp", outputDir);

            path = outputFile.getPath();
        }
        catch (IOException e) {
            path=context.getCacheDir().getPath()+"/"+String.format("%d.temp",$.unix());
        }
        Storage.$("TEMP FILE: "+path);
        return path;
    }

}
