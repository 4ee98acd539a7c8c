/*
 * Base for editor operations that run off the main thread. AsyncTask fixes the order: onPreExecute
 * inverts the main image's view matrix and shows a dialog the user can't cancel, doInBackground
 * copies the first bitmap argument and lets the subclass draw on it, and onPostExecute closes the
 * dialog and passes the copy on.
 */
package com.lordavia.lipswap.task;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.lordavia.lipswap.activity.EditImageActivity;
import com.lordavia.lipswap.activity.ProgressDialogs;
import com.lordavia.postercamera.cn.R;

/**
 * Draws onto a copy of the given bitmap behind a loading dialog. handleImage gets a Canvas on
 * the copy and the view-to-bitmap matrix of the main image; onPostResult gets the copy.
 */
public abstract class EditImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private EditImageActivity activity;
    private Dialog loadingDialog;
    /**
     * Filled once per run in onPreExecute and then only read on the background thread.
     */
    private Matrix viewToBitmap = new Matrix();

    public EditImageTask(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read on the main thread, before the background work starts.
        activity.mainImage.getImageViewMatrix().invert(viewToBitmap);
        // Not cancelable, so only completion or cancel() closes it.
        loadingDialog = ProgressDialogs.createLoadingDialog(activity, R.string.applying_image, false);
        loadingDialog.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // A new mutable ARGB_8888 copy; the source stays unchanged, which lets changeMainBitmap
        // recycle it afterwards.
        Bitmap result = params[0].copy(Bitmap.Config.ARGB_8888, true);
        // The drawing happens on the background thread, so handleImage must not touch views.
        handleImage(new Canvas(result), viewToBitmap);
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // With cancel() onPostExecute never runs, so the dialog is closed here and onPostResult is
        // not called.
        loadingDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        loadingDialog.dismiss();
        // Runs on the main thread with the drawn copy, so the subclass can hand it to
        // changeMainBitmap.
        onPostResult(result);
    }

    public abstract void handleImage(Canvas canvas, Matrix matrix);

    public abstract void onPostResult(Bitmap result);
}
