/*
 * Binds OldMainActivity's views and click handlers. bind looks up each required view in source and
 * casts it into the matching target field, and for the four clickable views it attaches a
 * debouncing listener that forwards to the target's handler. unbind nulls the same five fields.
 * The create button calls the no-argument onClick, the background calls onbackgroundpress, and the
 * camera and docs buttons both call onClick(View), which tells them apart by view id.
 */
package com.lordavia.lipswap.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lordavia.postercamera.cn.R;

public class OldMainActivity$$ViewBinder<T extends OldMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method for that failure.
    view = finder.findRequiredView(source, R.id.btn_create_new, "field 'mBtnCreateNew' and method 'onClick'");
    target.mBtnCreateNew = finder.castView(view, R.id.btn_create_new, "field 'mBtnCreateNew'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    // The chooser container only gets its field set; no listener is attached.
    target.mPhotoChooserContainer = finder.castView(finder.<View>findRequiredView(source, R.id.photo_chooser_container, "field 'mPhotoChooserContainer'"), R.id.photo_chooser_container, "field 'mPhotoChooserContainer'");
    view = finder.findRequiredView(source, R.id.photo_chooser_background, "field 'mPhotoChooserBackground' and method 'onbackgroundpress'");
    target.mPhotoChooserBackground = finder.castView(view, R.id.photo_chooser_background, "field 'mPhotoChooserBackground'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onbackgroundpress();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_use_camera, "field 'btnUseCamera' and method 'onClick'");
    target.btnUseCamera = finder.castView(view, R.id.btn_use_camera, "field 'btnUseCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_use_docs, "field 'btnUseDocs' and method 'onClick'");
    target.btnUseDocs = finder.castView(view, R.id.btn_use_docs, "field 'btnUseDocs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mBtnCreateNew = null;
    target.mPhotoChooserContainer = null;
    target.mPhotoChooserBackground = null;
    target.btnUseCamera = null;
    target.btnUseDocs = null;
  }
}
