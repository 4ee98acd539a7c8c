/*
 * Home screen that sends the user down one of three paths: a camera screen once camera and storage
 * permissions are granted, a gallery screen, or an image pick that is cropped to 9:16 and then
 * opened in EditImageActivity. The pick-and-crop path runs over two results. dolibswap starts the
 * picker with request code 100, and onActivityResult then creates photoFile as the crop target and
 * calls cropImage. The crop result comes back under Crop.REQUEST_CROP, where photoFile is read
 * again. imageUri and photoFile are saved and restored across recreation so that second step still
 * finds its file, while the banner is built in onCreate, shown or hidden in onResume from stored
 * preferences, and hidden at once by a remove-ad broadcast.
 */
package com.lordavia.lipswap.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordavia.ad.core.AdParams;
import com.lordavia.ad.core.BannerAdView;
import com.lordavia.common.AppBroadcasts;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.common.dialog.BottomExitDialogFragment;
import com.lordavia.common.manager.AdFactory;
import com.lordavia.common.manager.AdManager;
import com.lordavia.common.service.StatsTracker;
import com.lordavia.lipswap.dialog.AboutDialogFragment;
import com.lordavia.lipswap.util.MediaFiles;
import com.lordavia.lipswap.util.PrefUtils;
import com.lordavia.postercamera.cn.R;
import com.soundcloud.android.crop.Crop;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class MainActivity extends BaseActivity {
	
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Crop output file: set before the crop starts and read when the crop result arrives, so it
	 * must survive activity recreation.
	 */
	File photoFile;
	private LinearLayout adsContainer;
	private BannerAdView adView;
	private Toolbar toolbar;
	private Uri imageUri;
	
	/**
	 * Bundle keys for the saved state; OldMainActivity uses the same literal as takeImageUriKey
	 * for its own photo Uri.
	 */
	private String takeImageUriKey = "SAVED_INSTANCE_TAKE_IMAGE_URI";
	private String cropImageUriKey = "SAVED_INSTANCE_CROP_IMAGE_URI";
	
	/**
	 * imageUri is written under takeImageUriKey and the crop target photoFile under
	 * cropImageUriKey, the same keys onCreate reads back after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(takeImageUriKey, imageUri);
		outState.putSerializable(cropImageUriKey, photoFile);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the layout extends under a transparent status bar; older
			// versions fall back to the translucent status bar window flag.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar_login);
		toolbar.setTitle("");//设置主标题
		setSupportActionBar(toolbar);
		// Only a recreated activity has a bundle; a missing Uri leaves imageUri null, and
		// photoFile is taken as stored, which may also be null.
		if(savedInstanceState!=null){
			Parcelable photoUri = savedInstanceState.getParcelable(takeImageUriKey);
			if (photoUri != null) {
				imageUri = (Uri) photoUri;
			}
			photoFile = (File) savedInstanceState.getSerializable(cropImageUriKey);
		}

		initAds();
		// Registered after initAds has set adsContainer, which the receiver touches, and
		// unregistered in onDestroy.
		AppBroadcasts.registerRemoveAdReceiver(adHiddenReceiver);
		showAboutDialogOnce();
	}
	
	/**
	 * The about dialog is shown while the about_show preference reads false, and the flag is set
	 * true right after, so later launches skip it.
	 */
	private void showAboutDialogOnce() {
		boolean isshow = PrefUtils.getBoolean("about_show");
		if (!isshow) {
			new AboutDialogFragment().show(getFragmentManager(), "about");
			PrefUtils.putBoolean("about_show", true);
		}
	}

	/**
	 * The intent is built up front so the callback can start it; CoverCamera2Activity opens only
	 * on success, while a denial just shows a short toast.
	 */
	public void docovercamera(View view) {
		final Intent intent = new Intent(this, CoverCamera2Activity.class);
		AndPermission.with(this)
				.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.callback(new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> grantedPermissions) {
						startActivity(intent);
					}
					
					@Override
					public void onFailed(int requestCode, List<String> deniedPermissions) {
						Toast.makeText(MainActivity.this, R.string.permission_title_permission_failed, Toast
								.LENGTH_SHORT).show();
					}
				})
				.start();
	}
	
	public void dogallery(View view) {
		startActivity(new Intent(this, GalleryActivity.class));
	}

	/***
	 * 改图
	 */
	public void dolibswap(View view) {
		AndPermission.with(this)
				.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.callback(new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> grantedPermissions) {
						// Opens any app that can return an image; request code 100 routes its
						// result to the crop step in onActivityResult.
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 100);
					}
					
					@Override
					public void onFailed(int requestCode, List<String> deniedPermissions) {
						Toast.makeText(MainActivity.this, R.string.permission_title_permission_failed,
								Toast
										.LENGTH_SHORT).show();
					}
				})
				.start();
	}
	
	
	/**
	 * returningFromResult is set for every result, including cancels and crop errors, before any
	 * branch is taken.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseActivity.returningFromResult = true;
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// A fresh crop target is made for each pick, replacing any earlier photoFile, and
				// must exist before cropImage builds its output Uri.
				photoFile = MediaFiles.createMediaFile(1);
				Uri uri = data.getData();
				cropImage(uri);
			} else if (requestCode == Crop.REQUEST_CROP) {
				// result of the crop screen
				Intent intent = new Intent(MainActivity.this, EditImageActivity.class);
				// photoFile still holds the crop output chosen in the request-100 branch, kept
				// over a recreation by onSaveInstanceState.
				Uri uri = Uri.fromFile(photoFile);
				intent.putExtra("extra_uri", uri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// the crop screen's error result
			Toast.makeText(MainActivity.this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * The crop screen writes to photoFile, capped at 1080x1920 and locked to 9:16, so a crop 1080
	 * wide comes out 1080 / 9 * 16 = 1920 tall; its result returns with Crop.REQUEST_CROP.
	 */
	public void cropImage(Uri source) {
		Crop.of(source, Uri.fromFile(photoFile)).withMaxSize(1080, 1920).withAspect(9, 16).start(this);
	}
	
	/**
	 * The banner container is chosen by build flavor, and the Oppo build sizes the banner from
	 * dimension resources. Only when the factory returns a view is it added, the container made
	 * visible and loading started; with null, every later adView call is skipped.
	 */
	private void initAds() {
		if (MyApp.isGdtUnionBuild()) {
			adsContainer = (LinearLayout) findViewById(R.id.lvBaiduAds);
		} else {
			adsContainer = (LinearLayout) findViewById(R.id.lvAds);
		}
		AdParams.AdSize adSize = AdParams.AdSize.BANNER;
		if (MyApp.isOppoAdBuild()) {
			adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
			adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
		}
		adView = AdFactory.getInstance().createBannerAdView(this, adSize, "YOUR_BANNER_AD_ID");
		if (adView != null) {
			adsContainer.setVisibility(View.VISIBLE);
			adsContainer.addView(adView);
			adView.loadAd();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_act_menu, menu);
		MenuItem actionAds = menu.findItem(R.id.action_ad);
		
		// The ad menu item is hidden when MyApp reports a no-channel A or B build or a GDT union
		// build.
		if ("com.example.postercamera.cn".equals("com.example.postercamera.pro") || MyApp.isNoChannelA()
				|| MyApp.isNoChannelB() || MyApp.isGdtUnionBuild()) {
			actionAds.setVisible(false);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the settings and ad items handled here; any other item reports
		// false.
		boolean result = true;
		int id = item.getItemId();
		switch (id) {
			case R.id.action_more:
				Intent intent = new Intent();
				intent.setClass(this, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.action_ad:
				AdManager.getInstance().onAdMenuClick(this);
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
		Log.d(TAG, "onResume: ");
		super.onResume();
		// The container shows only when a banner exists, ad removal was not bought, and the no-ad
		// expiry is unset (-1) or reached. With KEY_NO_AD_EXPIRE at 5000 and the clock at 4000 it
		// stays hidden; from 5000 on it shows again.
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
		// Pairs with the registration in onCreate.
		AppBroadcasts.unregister(adHiddenReceiver);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press (repeat count 0) opens the exit dialog and is
		// consumed, so it does not reach the default back handling; held-key repeats and other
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
	 * Lives from onCreate to onDestroy, between its register and unregister calls.
	 */
	private BroadcastReceiver adHiddenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_REMOVE_AD hides the banner container; other actions are ignored.
			if (action.equals(AppBroadcasts.ACTION_REMOVE_AD)) {
				adsContainer.setVisibility(View.GONE);
			}
		}
	};
}
