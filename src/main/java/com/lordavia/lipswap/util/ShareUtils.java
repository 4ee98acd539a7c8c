/*
 * Opens the system chooser to send one image or video file, with optional text, to whichever app
 * the user picks.
 */
package com.lordavia.lipswap.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtils {

    /** mediaType 1 is an image, anything else a video. text, when not null, goes with the file. */
    public static void share(File file, String text, int mediaType, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mediaType == 1 ? "image/*" : "video/*");
        // MyApp relaxes the VM policy, so a file:// uri may be shared.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Wrapping the intent in a chooser makes the system ask every time. A null title leaves
        // the chooser's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
