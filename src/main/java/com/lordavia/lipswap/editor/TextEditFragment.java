/*
 * Adds a text sticker to the editor's main bitmap. Text typed in the input box is mirrored into
 * the shared TextStickerView as it changes, and the colour and font buttons restyle it through a
 * colour picker and a FontPickerDialog. The back button exits at once when the box is empty;
 * otherwise it asks whether to keep the text. Keeping it runs RenderTextTask, which draws the
 * sticker onto the bitmap through the given matrix, installs the result as the main bitmap and
 * exits. showTextEditor and exitEditing switch the activity into and out of text mode, each moving
 * the banner flipper one step, so they must be paired.
 */
package com.lordavia.lipswap.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.common.dialog.FontPickerDialog;
import com.lordavia.lipswap.activity.EditImageActivity;
import com.lordavia.lipswap.task.EditImageTask;
import com.lordavia.lipswap.utils.EditFontManager;
import com.lordavia.lipswap.utils.ImageTaskRunner;
import com.lordavia.lipswap.view.SaveOptionsDialog;
import com.lordavia.postercamera.cn.R;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;

/***
 * 文本编辑主界面
 */
public class TextEditFragment extends Fragment implements TextWatcher,
        View.OnClickListener, FontPickerDialog.OnFontSelectedListener {
    public static final String TAG = TextEditFragment.class.getName();
    private View rootView;// 主界面
    private TextStickerView textSticker;// 用来展示所有文本贴图和被编辑文本
    private View backButton;
    private EditImageActivity activity;
    private InputMethodManager inputMethodManager;
    private ImageView colorButton;// 前景色按钮
    private ImageView fontButton;// 字体按钮
    private EditText textInput;// 输入框
    private ImageView orientationButton;// 文本对齐方向
    /**
     * Starting colour. It is also passed to the colour picker as its initial colour, so the wheel
     * opens on the current choice.
     */
    private int textColor = Color.WHITE;
    private FontPickerDialog fontDialog;
    private RenderTextTask renderTask;// 任务
    int offset = 0;

    public static TextEditFragment newInstance(EditImageActivity activity) {
        TextEditFragment fragment = new TextEditFragment();
        fragment.activity = activity;
        // The sticker view belongs to the activity and is shared, so what is set on it here stays
        // until onPostResult clears it.
        fragment.textSticker = activity.textStickerView;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(R.layout.fragment_edit_image_add_text, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        textInput = (EditText) rootView.findViewById(R.id.text_input);
        colorButton = (ImageView) rootView.findViewById(R.id.text_color);
        fontButton = (ImageView) rootView.findViewById(R.id.text_font);
        orientationButton = (ImageView) rootView
                .findViewById(R.id.text_oriention);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new SaveClickListener());
        colorButton.setOnClickListener(this);
        textInput.addTextChangedListener(this);
        fontButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);// 文字对齐方式
        // Fonts are loaded before the dialog is made, because onFontSelected indexes
        // EditFontManager.getTypefaces by the chosen position.
        EditFontManager.init(getActivity());
        textSticker.setEditText(textInput);
        textSticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        fontDialog = new FontPickerDialog();
        fontDialog.setOnFontSelectedListener(this);// 设置字体选择回调
    }

    private final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An empty box leaves nothing to draw, so the editor closes without rendering or
            // asking.
            if (textInput.getText().toString().isEmpty()) {// 直接返回，不保存
                exitEditing();
            } else {// 有文本贴图，进行保存
                showSaveDialog();
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both this method and onTextChanged push the trimmed text, so the sticker never shows
        // leading or trailing spaces. For example, "  hi " is shown as "hi".
        String text = s.toString().trim();
        textSticker.setText(text);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().trim();
        textSticker.setText(text);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_color:
                hideKeyboard();
                ColorPickerDialogBuilder.with(getContext()).initialColor(textColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                applyTextColor(color);
                            }
                        }).build().show();
                break;
            case R.id.text_font:// 字体选择
                hideKeyboard();
                fontDialog.show(getActivity().getFragmentManager(), "font");
                Log.d("testfont", "testfont的数量为=="
                        + EditFontManager.getTypefaces().size());
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the chosen colour for the next picker opening, shows it as the button background and
     * applies it to the sticker.
     */
    private void applyTextColor(int color) {
        textColor = color;
        colorButton.setBackgroundColor(textColor);
        textSticker.setTextColor(textColor);
    }

    public void hideKeyboard() {
        // Both checks are needed because hiding the keyboard takes the window token of a focused
        // view in an attached activity.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            if (!isKeyboardActive()) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public boolean isKeyboardActive() {
        // InputMethodManager.isActive() with no argument reports whether any view is the input
        // method's target, not whether the keyboard is on screen.
        return inputMethodManager.isActive();
    }

    @Override
    public void onFontSelected(int position) {
        // position is used directly as an index into the loaded typefaces, so the dialog must list
        // fonts in the same order.
        textSticker.setTextTypeface(EditFontManager.getTypefaces().get(position));
    }

    private void showSaveDialog() {
        SaveOptionsDialog saveDialog = new SaveOptionsDialog(activity);
        saveDialog.setCancelable(true);
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.setTitle(android.R.string.dialog_alert_title);
        saveDialog.setMessageText(getString(R.string.dialog_save_options));
        saveDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK draws the text into the image through applyText, which then leaves
                        // the editor; Cancel closes the dialog and stays in the editor.
                        applyText();

                    }
                });
        saveDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        saveDialog.show();
    }

    public void exitEditing() {
        hideKeyboard();
        activity.mode = 0;
        activity.menuPager.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.mainImage
                .setDisplayType(ImageViewTouch.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.textStickerView.setVisibility(View.GONE);
        activity.titleView.setText(getString(R.string.edit));

    }

    public void showTextEditor() {
        activity.mode = EditImageActivity.MODE_TEXT;
        // Page 5 is shown while in text mode. The showNext below is undone by showPrevious in
        // exitEditing.
        activity.menuPager.setCurrentItem(5);
        // The image view is pointed back at mainBitmap before the sticker view is shown over it.
        activity.mainImage.setImageBitmap(activity.mainBitmap);
        activity.bannerFlipper.showNext();
        textSticker.setVisibility(View.VISIBLE);
        // Focus is cleared so the input box does not start out focused.
        textInput.clearFocus();
    }

    public void applyText() {
        if (textInput.getText().toString().isEmpty()) {
            exitEditing();
        } else {
            // Any previous render is cancelled before a new one is started.
            if (renderTask != null) {
                renderTask.cancel(true);
            }
            renderTask = new RenderTextTask(activity);// 渲染textsticker生成bitmap
            // The task receives the current main bitmap to draw the sticker onto.
            ImageTaskRunner.execute(renderTask, new Bitmap[]{activity.mainBitmap});// 合并
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the fragment stops a pending render from changing the activity afterwards.
        if (renderTask != null && !renderTask.isCancelled()) {
            renderTask.cancel(true);
        }
    }

    private final class RenderTextTask extends EditImageTask {// 叠加taxtsticker到bitmap上面

        public RenderTextTask(EditImageActivity activity) {
            super(activity);

        }

        @Override
        public void handleImage(Canvas canvas, Matrix parentMatrix) {
            // Translation is truncated to int, and skew entries are ignored.
            float[] values = new float[9];
            // The canvas is moved and scaled by the entries of parentMatrix before the sticker is
            // drawn at its own layout position, scale and angle. For example, translation (40.7,
            // 20.0) and scale 0.5 give translate(40, 20) and then scale(0.5, 0.5).
            parentMatrix.getValues(values);
            int dx = (int) values[Matrix.MTRANS_X];
            int dy = (int) values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // save and restore bracket the transform, so later drawing on the same canvas is not
            // moved or scaled.
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scaleX, scaleY);
            textSticker.drawText(canvas, textSticker.layout_x, textSticker.layout_y,
                    textSticker.mScale, textSticker.mRotateAngle);
            canvas.restore();

        }

        @Override
        public void onPostResult(final Bitmap result) {
            // The sticker is reset and emptied so the next visit to the editor starts blank. Then
            // the rendered bitmap replaces the main one.
            textSticker.resetView();
            textSticker.clearTextContent();
            activity.changeMainBitmap(result);
            exitEditing();
        }
    }

}
