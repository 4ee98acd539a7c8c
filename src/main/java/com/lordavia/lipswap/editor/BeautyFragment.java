/*
 * Lets the user smooth and whiten skin on the editor's main bitmap with two seek bars. Each time a
 * bar is released, applyBeauty cancels any running SmoothTask. If both levels are zero it shows
 * the untouched main bitmap; otherwise it starts a new task that works on a copy in the background
 * and shows the result when done. confirmBeauty commits the shown result to the activity.
 * resetBeauty, used by both the back button and confirmBeauty, zeroes the bars and returns the
 * activity to its main menu. The fragment reads and changes the public views and bitmap of the
 * activity given to newInstance.
 */
package com.lordavia.lipswap.editor;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lordavia.lipswap.activity.EditImageActivity;
import com.lordavia.lipswap.utils.ImageTaskRunner;
import com.lordavia.postercamera.cn.R;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

import java.lang.ref.WeakReference;

/**
 * 磨皮美白界面
 */
public class BeautyFragment extends Fragment implements
        SeekBar.OnSeekBarChangeListener {
    public static final String TAG = BeautyFragment.class.getName();
    private View rootView;
    private View backButton;// 返回按钮
    private SeekBar smoothBar;// 磨皮进度条
    private SeekBar whiteSkinBar;// 美白进度条
    private EditImageActivity activity;
    /**
     * Levels last used by applyBeauty; confirmBeauty reads them to tell whether any effect is in
     * place.
     */
    private int smoothValue = 0;
    private int whiteSkinValue = 0;
    private SmoothTask smoothTask;// 磨皮任务
    /**
     * The result for the current levels, held weakly; cleared when new levels are applied. If it
     * is not there (yet), confirmBeauty keeps the current main bitmap.
     */
    private WeakReference<Bitmap> cachedBitmap;

    /**
     * The activity is set only here, so the fragment must be made through this factory before any
     * other method runs.
     */
    public static BeautyFragment newInstance(EditImageActivity activity) {
        BeautyFragment fragment = new BeautyFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_beauty, null);
        smoothBar = (SeekBar) rootView.findViewById(R.id.smooth_value_bar);
        whiteSkinBar = (SeekBar) rootView.findViewById(R.id.white_skin_value_bar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton = rootView.findViewById(R.id.back_to_main);
        backButton.setOnClickListener(new BackClickListener());
        smoothBar.setOnSeekBarChangeListener(this);
        whiteSkinBar.setOnSeekBarChangeListener(this);
    }

    private final class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            resetBeauty();

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Work starts only when the finger is lifted, not on every progress step, so a drag starts at
     * most one task.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        applyBeauty();
    }

    protected void applyBeauty() {
        // Cancelling first keeps an older, slower task from showing its result after a newer one.
        // cancel(true) also stops onPostExecute from running for it.
        if (smoothTask != null && !smoothTask.isCancelled())
            smoothTask.cancel(true);
        // The cached result belongs to the old levels, so it is dropped at once. Until the new
        // task finishes, confirmBeauty keeps the main bitmap.
        cachedBitmap = null;
        smoothValue = smoothBar.getProgress();
        whiteSkinValue = whiteSkinBar.getProgress();
        // With both levels at 0 nothing needs processing. For example, moving both bars back to 0
        // simply shows the original again.
        if (smoothValue == 0 && whiteSkinValue == 0) {
            activity.mainImage.setImageBitmap(activity.mainBitmap);
        } else {
            smoothTask = new SmoothTask(smoothValue, whiteSkinValue);// 执行磨皮美白处理
            // doInBackground does not read the Integer argument; the levels reach the task through
            // its constructor.
            ImageTaskRunner.execute(smoothTask, new Integer[]{0});
        }
    }

    /**
     * 清除效果
     */
    public void resetBeauty() {
        // A result still being worked out would show over the main bitmap after leaving.
        if (smoothTask != null && !smoothTask.isCancelled())
            smoothTask.cancel(true);
        smoothValue = 0;
        whiteSkinValue = 0;
        // setProgress does not call onStopTrackingTouch, so resetting the bars here does not start
        // a new task.
        smoothBar.setProgress(0);
        whiteSkinBar.setProgress(0);
        // Mode 0 and pager page 0 put the activity back on its main menu, and showPrevious flips
        // the banner back one view.
        activity.mode = 0;
        activity.menuPager.setCurrentItem(0);
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
    }

    /**
     * 确认效果
     */
    public void confirmBeauty() {

        // A result replaces the main bitmap only if it is still held and was made for non-zero
        // levels; otherwise the image stays as it was.
        if (cachedBitmap != null && cachedBitmap.get() != null
                && !(smoothValue == 0 && whiteSkinValue == 0))
            activity.changeMainBitmap(cachedBitmap.get());
        resetBeauty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smoothTask != null && !smoothTask.isCancelled()) {
            smoothTask.cancel(true);// 关闭页面时，退出任务
        }
    }

    private final class SmoothTask extends AsyncTask<Integer, Integer, Bitmap> {// 磨皮任务
        private float smoothLevel;
        private float whiteSkinLevel;
        private Bitmap result;

        public SmoothTask(float smoothLevel, float whiteSkinLevel) {
            this.smoothLevel = smoothLevel;
            this.whiteSkinLevel = whiteSkinLevel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The copy is a mutable ARGB_8888 bitmap, so PhotoProcessing changes its pixels in
            // place and never touches mainBitmap. Bitmap.createBitmap then makes one more bitmap
            // from that copy.
            result = Bitmap.createBitmap(activity.mainBitmap.copy(Bitmap.Config.ARGB_8888,
                    true));
            PhotoProcessing.handleSmoothAndWhiteSkin(result, smoothLevel, whiteSkinLevel);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // The result is held weakly, so the fragment does not keep the full-size bitmap
                // alive on its own; the image view still holds it while it is shown.
                cachedBitmap = new WeakReference<Bitmap>(result);
                activity.mainImage.setImageBitmap(cachedBitmap.get());
            }
        }

    }
}
