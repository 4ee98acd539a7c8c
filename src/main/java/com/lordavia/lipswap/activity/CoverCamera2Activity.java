/*
 * Screen with no layout of its own: on first creation it makes an empty picture file, hands it to
 * the camera app as the output, and waits for the result. The file is kept across recreation, and
 * the result decides whether it is recorded or deleted before the screen finishes.
 */
package com.lordavia.lipswap.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.lipswap.util.MediaFiles;

import java.io.File;

/**
 * Takes a photo through the device's camera app and records it for the gallery.
 */
public class CoverCamera2Activity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String PHOTO_FILE_KEY = "SAVED_INSTANCE_PHOTO_FILE";
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable(PHOTO_FILE_KEY);
            // Recreated while the camera app was open: keep the saved file and wait for the
            // pending result instead of launching a second capture.
            return;
        }
        photoFile = MediaFiles.createMediaFile(1);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the file would be lost when the system recreates the screen during capture.
        outState.putSerializable(PHOTO_FILE_KEY, photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity.returningFromResult = true;
        // Any other outcome, including cancel, deletes the file made for this capture.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            MediaFiles.addImage(this, photoFile);
        } else {
            photoFile.delete();
        }
        // Finishes in every case, so the screen never stays visible after the camera returns.
        finish();
    }
}
