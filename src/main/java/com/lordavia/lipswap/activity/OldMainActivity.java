/*
 * Older home screen where the create button gives way, with slide animations and a background
 * fade, to a chooser offering the camera or a document pick; either path yields an image Uri
 * passed to EditImageActivity. onCreate wires views and click handlers through ButterKnife, then
 * hides the chooser and loads the animations, so the click handlers depend on onCreate having run.
 * For the camera path createPhotoUri stores the target in the photoUri field, which is saved and
 * restored across recreation so onActivityResult can still find the captured file. The banner
 * container follows the same preference and remove-ad broadcast rules as MainActivity.
 */
package com.lordavia.lipswap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordavia.ad.core.BannerAdView;
import com.lordavia.common.AppBroadcasts;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.common.dialog.BottomExitDialogFragment;
import com.lordavia.common.service.StatsTracker;
import com.lordavia.lipswap.storage.LipServiceDirs;
import com.lordavia.postercamera.cn.R;

import java.io.File;

/**
 * Older home screen. A create button reveals an animated chooser for the camera or a document
 * pick, and the chosen image opens in EditImageActivity.
 */
public class OldMainActivity extends BaseActivity {

	@Bind(R.id.btn_create_new)
	ImageButton mBtnCreateNew;
	@Bind(R.id.photo_chooser_container)
	ViewGroup mPhotoChooserContainer;
	@Bind(R.id.photo_chooser_background)
	ViewGroup mPhotoChooserBackground;
	@Bind(R.id.btn_use_camera)
	ImageButton btnUseCamera;
	@Bind(R.id.btn_use_docs)
	ImageButton btnUseDocs;
	private LinearLayout adsContainer;
	private BannerAdView adView;
	/**
	 * Where the camera is told to write; also the fallback when a result carries no usable Uri.
	 */
	private Uri photoUri;

	private String photoUriKey = "SAVED_INSTANCE_TAKE_IMAGE_URI";

	/**
	 * The chooser slides in while the create button slides out, and the dim background fades in
	 * over the same duration as the show animation.
	 */
	@OnClick(R.id.btn_create_new)
	public void onClick() {
		mPhotoChooserContainer.startAnimation(showAnimation);
		mPhotoChooserContainer.setVisibility(View.VISIBLE);

		mBtnCreateNew.startAnimation(hideAnimation);
		mBtnCreateNew.setVisibility(View.GONE);

		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(showAnimation.getDuration());
		mPhotoChooserBackground.startAnimation(alpha);
		mPhotoChooserBackground.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses onClick(): the chooser slides out, the create button returns, and the background
	 * fades out over the hide animation's duration. onActivityResult also calls it so the chooser
	 * is closed on return.
	 */
	@OnClick(R.id.photo_chooser_background)
	public void onbackgroundpress() {
		mPhotoChooserContainer.startAnimation(hideAnimation);
		mPhotoChooserContainer.setVisibility(View.GONE);

		mBtnCreateNew.startAnimation(showAnimation);
		mBtnCreateNew.setVisibility(View.VISIBLE);

		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(hideAnimation.getDuration());
		mPhotoChooserBackground.startAnimation(alpha);
		mPhotoChooserBackground.setVisibility(View.GONE);
	}

	/**
	 * Loaded by loadAnimations in onCreate; both are null before that.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;


	/**
	 * The camera branch runs only when some app resolves the capture intent, passing a fresh file
	 * Uri as EXTRA_OUTPUT with code 101; if none resolves, nothing happens. The docs branch starts
	 * a generic image pick with code 100.
	 */
	@OnClick({R.id.btn_use_camera, R.id.btn_use_docs})
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.btn_use_camera:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (intent.resolveActivity(getPackageManager()) != null) {
					Uri photoUri = createPhotoUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, 101);
				}
				break;
			case R.id.btn_use_docs:
				intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 100);
				break;
		}
	}

	/**
	 * Both request codes share one path. A null data Intent counts as a camera result and uses
	 * photoUri. A non-null one counts as a capture only when its action is ACTION_IMAGE_CAPTURE;
	 * otherwise its data Uri is taken, with photoUri as fallback when that is null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseActivity.returningFromResult = true;
		if (resultCode == RESULT_OK) {
			if (requestCode == 101 || requestCode == 100) {
				Uri selUri = null;
				boolean isTakePicture = true;
				if (data != null) {
					String action = data.getAction();
					isTakePicture = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
				}

				if (isTakePicture) {
					selUri = photoUri;
				} else {
					selUri = data == null ? null : data.getData();
				}
				if (selUri == null && photoUri != null) {
					selUri = photoUri;
				}

				onbackgroundpress();
				Intent intent = new Intent(this, EditImageActivity.class);
				intent.putExtra("extra_uri", selUri);
				startActivity(intent);
			}
		}
	}

	/**
	 * Ensures the save directory exists, names the file lip_img_ plus the current time in
	 * milliseconds plus .jpg, and stores its Uri in photoUri as well as returning it; the file
	 * itself is not created here.
	 */
	private Uri createPhotoUri() {
		File directory = LipServiceDirs.getSaveDir(this);
		directory.mkdirs();
		String filename = "lip_img_" + System.currentTimeMillis() + ".jpg";
		File file = new File(directory, filename);
		photoUri = Uri.fromFile(file);
		return photoUri;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(photoUriKey, photoUri);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Restores the camera target so a capture finished while the activity was recreated still
		// resolves to its file.
		if (savedInstanceState != null) {
			Parcelable photoUri = savedInstanceState.getParcelable(photoUriKey);
			if (photoUri != null) {
				this.photoUri = (Uri) photoUri;
			}
		}
		initAds();
		AppBroadcasts.registerRemoveAdReceiver(adHiddenReceiver);
		setupActionBar();

		hidePhotoChooser();
		loadAnimations();
	}

	/**
	 * In the layout editor preview the chooser stays visible; at runtime both the chooser and its
	 * background start hidden.
	 */
	private void hidePhotoChooser() {
		if (!mPhotoChooserContainer.isInEditMode()) {
			mPhotoChooserBackground.setVisibility(View.GONE);
			mPhotoChooserContainer.setVisibility(View.GONE);
		}
	}

	private void loadAnimations() {
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);

		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
	}

	/**
	 * The container is looked up either way so onResume and the receiver can toggle it; a banner
	 * is added and loaded only when adView is set.
	 */
	private void initAds() {
		adsContainer = (LinearLayout) findViewById(R.id.lvAds);
		if (adView != null) {
			adsContainer.setVisibility(View.VISIBLE);
			adsContainer.addView(adView);
			adView.loadAd();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_more is handled, opening SettingActivity; other items return false.
		boolean result = true;
		int id = item.getItemId();
		switch (id) {
			case R.id.action_more:
				Intent intent = new Intent();
				intent.setClass(this, SettingActivity.class);
				startActivity(intent);
				break;
			default:
				result = false;
				break;
		}
		return result;

	}

	@Override
	protected void onStart() {
		super.onStart();
		StatsTracker.getInstance().onPageStart("主界面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the container only while a banner exists, ad removal was not bought, and the no-ad
		// expiry is unset (-1) or already reached.
		SharedPreferences preferences = getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
		long time = preferences.getLong("KEY_NO_AD_EXPIRE", -1L);
		boolean removeAd = preferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false);
		if (adView != null && (time == -1L || System.currentTimeMillis() >= time) && !removeAd) {
			adsContainer.setVisibility(View.VISIBLE);
		} else {
			adsContainer.setVisibility(View.GONE);
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		AppBroadcasts.unregister(adHiddenReceiver);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back event of a press opens the exit dialog and is consumed; repeats and other
		// keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		BottomExitDialogFragment exitDialog = new BottomExitDialogFragment();
		exitDialog.show(getFragmentManager(), "BottomExitDialogFragment");
	}

	/**
	 * Hides the banner container on ACTION_REMOVE_AD and ignores other actions; registered in
	 * onCreate, unregistered in onDestroy.
	 */
	private BroadcastReceiver adHiddenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppBroadcasts.ACTION_REMOVE_AD)) {
				adsContainer.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Replaces the title with the view_actionbar custom layout and shows the home icon; skipped
	 * when there is no action bar.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.view_actionbar);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}
}
