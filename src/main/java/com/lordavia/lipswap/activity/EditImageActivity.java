/*
 * Image editor screen: decodes the picture named by the intent's extra_uri, scales it against the
 * longer screen side and shows it in a zoomable view. Main menu buttons set the mode, move
 * menuPager to that mode's page and flip the banner; the apply button then hands control to the
 * matching fragment, which can swap in a new bitmap through changeMainBitmap. Save writes
 * mainBitmap as JPEG to a new media file and records it. The fragments read and change the public
 * view, bitmap and mode fields directly, so these fields are shared state.
 */
package com.lordavia.lipswap.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavia.lipswap.editor.BeautyFragment;
import com.lordavia.lipswap.editor.CropFragment;
import com.lordavia.lipswap.editor.TextEditFragment;
import com.lordavia.lipswap.util.MediaFiles;
import com.lordavia.postercamera.cn.R;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapScaler;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits the image of extra "extra_uri": beauty, crop and text, each a page of menuPager.
 */
public class EditImageActivity extends AppCompatActivity {
    // Modes match the fragments: 0 is the main menu, TextEditFragment sets MODE_TEXT itself.
    public static final int MODE_CROP = 1;
    public static final int MODE_BEAUTY = 2;
    public static final int MODE_TEXT = 5;

    /**
     * The bitmap now shown; changeMainBitmap recycles it when a new one replaces it, so anyone
     * still holding the old reference must not draw it afterwards.
     */
    public Bitmap mainBitmap;
    public ImageViewTouch mainImage;
    /**
     * Selects what the apply button does; 0 and unknown values do nothing there.
     */
    public int mode = 0;
    public ViewPager menuPager;
    public ViewFlipper bannerFlipper;
    public TextView titleView;
    public CropImageView cropImageView;
    public TextStickerView textStickerView;
    /**
     * Longest screen side in pixels, passed as the bound to scaleToFit; for example a 1080x1920
     * screen gives 1920.
     */
    public int scaleSize;
    private CropFragment cropFragment;
    private BeautyFragment beautyFragment;
    private TextEditFragment textEditFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Set before loadBitmap runs below, because loadBitmap reads it.
        scaleSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        mainImage = (ImageViewTouch) findViewById(R.id.main_image);
        cropImageView = (CropImageView) findViewById(R.id.crop_panel);
        textStickerView = (TextStickerView) findViewById(R.id.text_sticker_panel);
        bannerFlipper = (ViewFlipper) findViewById(R.id.banner_flipper);
        titleView = (TextView) findViewById(R.id.title);
        menuPager = (ViewPager) findViewById(R.id.menu_pager);
        // Any failure opening or decoding leaves mainBitmap null and closes the screen.
        try {
            mainBitmap = loadBitmap((Uri) getIntent().getParcelableExtra("extra_uri"));
        } catch (Exception e) {
            mainBitmap = null;
        }
        // Returning here skips the fragment and listener setup, so nothing else in this screen
        // runs with a null bitmap.
        if (mainBitmap == null) {
            finish();
            return;
        }
        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(ImageViewTouch.DisplayType.FIT_TO_SCREEN);

        cropFragment = CropFragment.newInstance(this);
        beautyFragment = BeautyFragment.newInstance(this);
        textEditFragment = TextEditFragment.newInstance(this);
        // Every page is built now: the modes use their views before the pager reaches them.
        menuPager.setOffscreenPageLimit(3);
        // Page order: 0 main menu, 1 crop, 2 beauty, 3 text.
        menuPager.setAdapter(new MenuAdapter(getSupportFragmentManager()));

        View.OnClickListener barListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener for the three bar buttons; any id other than back and save counts
                // as apply.
                if (v.getId() == R.id.back) {
                    finish();
                } else if (v.getId() == R.id.save) {
                    saveImage();
                } else {
                    applyMode();
                }
            }
        };
        findViewById(R.id.back).setOnClickListener(barListener);
        findViewById(R.id.save).setOnClickListener(barListener);
        findViewById(R.id.apply).setOnClickListener(barListener);
    }

    private Bitmap loadBitmap(Uri uri) throws Exception {
        // The try below closes only a stream that opened; an open that throws goes straight to the
        // catch in onCreate.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Data that isn't a decodable image gives null, which onCreate treats like an error.
            return bitmap == null ? null
                    : new BitmapScaler(this).scaleToFit(bitmap, scaleSize);
        } finally {
            in.close();
        }
    }

    /**
     * Called by the main menu page's buttons (android:onClick). Each mode is left through its
     * fragment, which undoes what is set here.
     */
    public void onMenuClick(View v) {
        // Zoom is turned off for every button, including unknown ids, before the mode is chosen.
        mainImage.setScaleEnabled(false);
        switch (v.getId()) {
            case R.id.menu_crop:
                mode = MODE_CROP;
                menuPager.setCurrentItem(1);
                // The crop panel gets the current bitmap each time crop opens, so it reflects
                // earlier edits.
                cropImageView.setImageBitmap(mainBitmap);
                cropImageView.setVisibility(View.VISIBLE);
                // Crop and beauty both step the banner to its next child.
                bannerFlipper.showNext();
                break;
            case R.id.menu_beauty:
                mode = MODE_BEAUTY;
                menuPager.setCurrentItem(2);
                bannerFlipper.showNext();
                break;
            case R.id.menu_text:
                // No page change or banner flip here, unlike crop and beauty.
                textEditFragment.showTextEditor();
                break;
            default:
                break;
        }
    }

    private void applyMode() {
        // Dispatches the apply button to the fragment of the current mode; in mode 0 it does
        // nothing.
        switch (mode) {
            case MODE_CROP:
                cropFragment.applyCrop();
                break;
            case MODE_BEAUTY:
                beautyFragment.confirmBeauty();
                break;
            case MODE_TEXT:
                textEditFragment.applyText();
                break;
            default:
                break;
        }
    }

    public void changeMainBitmap(Bitmap bitmap) {
        // Null or the same object is ignored; recycling the shown bitmap and then setting it again
        // would leave a recycled bitmap on screen.
        if (bitmap == null || bitmap == mainBitmap) {
            return;
        }
        // The old bitmap is recycled, so the new one must be a separate object, such as the copy
        // EditImageTask returns.
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
        }
        mainBitmap = bitmap;
        mainImage.setImageBitmap(mainBitmap);
        // Refits to the screen, since the new bitmap's size may differ, for example after a crop.
        mainImage.setDisplayType(ImageViewTouch.DisplayType.FIT_TO_SCREEN);
    }

    private void saveImage() {
        // A null file from createMediaFile makes FileOutputStream throw, which lands in the catch
        // below.
        File file = MediaFiles.createMediaFile(1);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 95 of 100; JPEG keeps no transparency.
                mainBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                // Closes even when compress throws, and a failed close also counts as a failed
                // save.
                out.close();
            }
        } catch (Exception e) {
            // On failure the screen stays open with the edits kept.
            Toast.makeText(this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The database row, media scan and refresh broadcast follow only a successful write.
        MediaFiles.addImage(this, file);
        Toast.makeText(this, R.string.edit_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The main menu, page 0.
     */
    public static class MenuFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.edit_image_menu, container, false);
        }
    }

    private final class MenuAdapter extends FragmentPagerAdapter {

        MenuAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages 1 and up return the fragment instances made in onCreate rather than new ones;
            // only the menu page is created fresh.
            switch (position) {
                case 0:
                    return new MenuFragment();
                case 1:
                    return cropFragment;
                case 2:
                    return beautyFragment;
                default:
                    // Any position from 3 up maps to the text page.
                    return textEditFragment;
            }
        }

        // TextEditFragment asks for page 5; ViewPager clamps a page past the end to the last
        // one, so the text page is put last (page 3).
        @Override
        public int getCount() {
            return 4;
        }
    }
}
