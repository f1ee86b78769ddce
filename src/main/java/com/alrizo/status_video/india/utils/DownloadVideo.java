/*
 * All the work happens in the constructor. A new thread copies the URL into a file, and the result
 * is posted back to the main looper. There handOn reports the outcome and, depending on action,
 * hands the file to another app through a FileProvider URI. Each call starts its own thread.
 */
package com.alrizo.status_video.india.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a video off the main thread into the app's storage, named by its id, then keeps it
 * (action 0), shares it through the chooser (1) or sends it to WhatsApp (2). Type 1 is a video,
 * the only type the app downloads.
 */
public class DownloadVideo {

    public DownloadVideo(Activity context, String url, int type, int action, int videoId) {
        // The file is named by video id, so a second download of the same video overwrites the
        // first; video 42 becomes videos/42.mp4.
        File file = new File(new File(context.getFilesDir(), "videos"), videoId + ".mp4");
        // The handler is created here so that the toasts and startActivity, which need the main
        // thread, run on it after the background thread ends.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved = fetch(url, file);
            mainHandler.post(() -> handOn(context, file, saved, action));
        }).start();
    }

    private static boolean fetch(String url, File file) {
        // The folder is made first because FileOutputStream cannot create missing parent
        // directories.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; every other count is copied as is,
            // including short reads.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // A failed copy deletes the partial file, so no truncated video is left under the same
            // name.
            file.delete();
            return false;
        }
    }

    private static void handOn(Activity context, File file, boolean saved, int action) {
        if (!saved) {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "Video downloaded", Toast.LENGTH_SHORT).show();
        if (action == 0) {
            return;
        }
        // The authority must match a provider declared for this package, and that provider's paths
        // must cover the files/videos folder.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (action == 2) {
            // Setting the package skips the chooser; if WhatsApp is missing, startActivity throws
            // ActivityNotFoundException, which is caught below.
            intent.setPackage("com.whatsapp");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            context.startActivity(Intent.createChooser(intent, "Share video"));
        }
    }
}
