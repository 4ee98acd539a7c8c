/*
 * Lets the user pick a crop frame on the editor's crop view and commit the cropped image as the
 * new main bitmap. onCreateView loads the scaled main bitmap into the crop view and builds one
 * selectable item for each entry in the static ratio list. Tapping an item switches the crop view
 * between a free and a fixed aspect ratio. applyCrop hands the crop view's current cut to
 * SaveCropTask, which swaps it in for the main bitmap on the UI thread and then leaves through
 * exitCrop. The ratio list, icons and labels are matched by index, so all three must keep the same
 * length and order.
 */
package com.lordavia.lipswap.editor;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.lipswap.activity.EditImageActivity;
import com.lordavia.lipswap.activity.ProgressDialogs;
import com.lordavia.lipswap.utils.ImageTaskRunner;
import com.lordavia.lipswap.view.RatioItemView;
import com.lordavia.postercamera.cn.R;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.model.RatioItem;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapScaler;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片裁剪界面
 */
public class CropFragment extends Fragment {
    public static final String TAG = CropFragment.class.getName();
    private View rootView;
    private View backButton;
    private EditImageActivity activity;
    public RatioItemView selectedRatioView;// 当前选中的裁剪View
    private LinearLayout ratioContainer;// 裁剪集合
    public CropImageView cropView;// 用来裁剪图片的View
    private List<RatioItemView> ratioViews = new ArrayList<RatioItemView>();// 每一种裁剪View的集合
    /**
     * Static and filled once in the static block, so every CropFragment shares these RatioItem
     * objects and the indexes set on them.
     */
    private static List<RatioItem> ratioOptions = new ArrayList<RatioItem>();// 不同裁剪比例的集合
    private RatioClickListener ratioClickListener = new RatioClickListener();

    public static CropFragment newInstance(EditImageActivity activity) {
        CropFragment fragment = new CropFragment();
        fragment.activity = activity;
        fragment.cropView = activity.cropImageView;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_crop, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        ratioContainer = (LinearLayout) rootView
                .findViewById(R.id.ratio_list_group);
        // 等比例压缩
        Bitmap bitmap = new BitmapScaler(activity)
                .scaleToFit(activity.mainBitmap, activity.scaleSize);
        activity.cropImageView
                .setImageBitmap(bitmap);
        activity.cropImageView.setGuidelines(1); // 设置辅助线
        // Free cropping is the starting state, matching the free item that buildRatioList marks as
        // selected.
        activity.cropImageView.setFixedAspectRatio(false);
        buildRatioList();// 根据不同的比例创建view
        return rootView;
    }

    private void buildRatioList() {
        // Clearing first keeps a second onCreateView from adding a second set of items to the
        // container.
        ratioContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 20;
        params.rightMargin = 20;
        // Items are built from ratioOptions, and index i also picks the icon and the label, so six
        // options need six icons and six labels.
        final int size = ratioOptions.size();
        for (int i = 0; i < size; i++) {// 每个ratio创建其对应的view
            RatioItemView ratioItem = new RatioItemView(activity);
            ratioItem.setTextColor(unselectedColor);
            // Index 0 is the free entry. Its label comes from a string resource, while the others
            // use ratioLabels, whose first entry is therefore not shown.
            if (i == 0) {
                ratioItem.setTypeName(getString(R.string.crop_free));
            } else {
                ratioItem.setTypeName(ratioLabels[i]);
            }
            ratioItem.setImageResource(ratioIcons[i]);
            ratioViews.add(ratioItem);
            ratioContainer.addView(ratioItem, params);
            // This Integer tag is replaced a few lines below by the RatioItem, which is the tag
            // RatioClickListener reads.
            ratioItem.setTag(i);
            if (i == 0)
                selectedRatioView = ratioItem;// 自由裁剪为默认选中的view
            ratioOptions.get(i).setIndex(i);// 设置序号
            ratioItem.setTag(ratioOptions.get(i));
            ratioItem.setOnClickListener(ratioClickListener);
        }
        // The first item starts highlighted, and every other item keeps unselectedColor.
        selectedRatioView.setTextColor(selectedColor);
    }

    static {
        // (-1, -1) marks free cropping; RatioClickListener checks ratioX == -1 to turn off the
        // fixed aspect ratio.
        ratioOptions.add(new RatioItem(-1, -1));
        ratioOptions.add(new RatioItem(10, 10));
        ratioOptions.add(new RatioItem(30, 40));
        ratioOptions.add(new RatioItem(40, 30));
        // The pairs are passed unchanged to setAspectRatio. For example, the 9:16 item passes 90
        // and 160.
        ratioOptions.add(new RatioItem(90, 160));
        ratioOptions.add(new RatioItem(160, 90));
    }

    private int[] ratioIcons = {R.drawable.crop_free, R.drawable.crop_1_1,
            R.drawable.crop_3_4, R.drawable.crop_4_3, R.drawable.crop_9_16,
            R.drawable.crop_16_9};
    private String[] ratioLabels = {"", "1:1", "3:4", "4:3", "9:16", "16:9"};

    // 颜色
    public static int selectedColor = Color.YELLOW;
    /**
     * Yellow marks the selected ratio and white the others.
     */
    public static int unselectedColor = Color.WHITE;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new CropBackClickListener());
    }

    private final class CropBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            exitCrop();

        }
    }

    public void exitCrop() {
        activity.mode = 0;
        // Hiding the crop view and restoring fit-to-screen display with scaling enabled hands the
        // screen back to the main image.
        cropView.setVisibility(View.GONE);
        activity.mainImage
                .setDisplayType(ImageViewTouch.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.menuPager.setCurrentItem(0);
        // Only the text colour is reset here; selectedRatioView still points at the last item
        // tapped.
        if (selectedRatioView != null)
            selectedRatioView.setTextColor(unselectedColor);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }

    /**
     * The crop is taken on the calling thread while the array is built; the task only carries it
     * to onPostExecute.
     */
    public void applyCrop() {
        ImageTaskRunner.execute(new SaveCropTask(),
                new Bitmap[]{cropView.getCroppedImage()}
        );
    }

    private final class RatioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RatioItemView ratioView = (RatioItemView) v;
            RatioItem ratio = (RatioItem) v.getTag();// 获取到对应比例的值
            // The old item loses its highlight before the field moves to the tapped one, so
            // exactly one item is yellow.
            selectedRatioView.setTextColor(unselectedColor);
            selectedRatioView = ratioView;
            selectedRatioView.setTextColor(selectedColor);
            if (ratio.getRatioX() == -1) {// 自由裁剪
                cropView.setFixedAspectRatio(false);
            } else {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(ratio.getRatioX(),
                        ratio.getRatioY());
            }
        }

    }

    /**
     * 裁剪bitmap
     */
    private final class SaveCropTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialogs.createLoadingDialog(getActivity(), R.string.applying_image, false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // No work is done off the UI thread; the bitmap passed to execute is returned as it
            // is.
            return params[0];
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The dialog opened in onPreExecute is closed on every exit path: both cancel
            // callbacks and normal completion.
            progressDialog.dismiss();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                // recycle prev
                if (activity.mainBitmap != null
                        && !activity.mainBitmap.isRecycled()) {
                    activity.mainBitmap.recycle();
                }
                activity.mainBitmap = result;
                activity.mainImage.setImageBitmap(activity.mainBitmap);
                activity.mainImage.setDisplayType(ImageViewTouch.DisplayType.FIT_TO_SCREEN);
                Toast.makeText(activity,
                        getString(R.string.save_options_successful),
                        Toast.LENGTH_SHORT).show();
                // exitCrop runs only when there is a result; a null crop leaves the crop screen
                // open.
                exitCrop();
            }
        }
    }
}
