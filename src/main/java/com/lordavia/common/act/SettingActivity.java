/*
 * Builds the settings screen: the toolbar, the option rows and an ad from the settings slot of
 * AdProvider. Rows are hidden or relabelled according to MyApp's static checks and stored purchase
 * flags. Every row tap goes through the single onClick, which dispatches by view id to rating,
 * market, share, stats or the about dialog. A local-broadcast receiver is registered in onCreate
 * and unregistered in onDestroy; when the remove-ad action arrives, it updates the buy row and
 * hides the ad. The ad lifecycle object, when present, is resumed, paused and destroyed along with
 * the activity.
 */
package com.lordavia.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.ad.core.AdCallbacks;
import com.lordavia.ad.core.AdLifecycle;
import com.lordavia.common.AppBroadcasts;
import com.lordavia.common.MyApp;
import com.lordavia.common.service.AdProvider;
import com.lordavia.common.service.StatsTracker;
import com.lordavia.common.util.MarketLinks;
import com.lordavia.lipswap.dialog.AboutDialogFragment;
import com.lordavia.postercamera.cn.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView commentView;
    private TextView moreAppView;
    private Toolbar toolbar;
    private LinearLayout proLayout;
    private LinearLayout buyLayout;
    private TextView privacyView;
    private LinearLayout adContainer;
    private AdLifecycle adLifecycle;
    private TextView removeAdText;
    private TextView buyRemoveAdText;
    private View removeAdView;
    private View buyRemoveAdView;
    private TextView proTipsView;
    private View proTipsLine;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout extends under a transparent status bar. Older versions ask
        // for a translucent status bar instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_setting);

        // This must be loaded before initViews, which reads the purchase flags from it.
        preferences = getSharedPreferences("", Context.MODE_PRIVATE);

        initViews();

        // Registration comes after initViews so that the fields the receiver touches
        // (buyRemoveAdText, buyRemoveAdView, adContainer) are already assigned.
        AppBroadcasts.registerRemoveAdReceiver(purchaseReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adLifecycle != null) {
            adLifecycle.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adLifecycle != null) {
            adLifecycle.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adLifecycle != null) {
            adLifecycle.destroy();
        }
        // The same receiver instance registered in onCreate is released here; otherwise the
        // manager would keep a reference to the destroyed activity.
        AppBroadcasts.unregister(purchaseReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.getInstance().onPageStart("");
    }

    private void initViews() {
        findViewById(R.id.tvSettingLabel).setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        // 为左侧添加返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initActionBar();

        privacyView =(TextView)findViewById(R.id.tv_private);
        privacyView.setOnClickListener(this);

        adContainer = (LinearLayout) findViewById(R.id.lvAds);

        // getAdView may return a ready view at once or deliver one later through onLoadAdView, and
        // both paths put it into adContainer. The callback returns false once activityDestroyed is
        // set, so a late ad is not attached to a finished screen.
        View adView = AdProvider.getInstance().getAdView(AdProvider.AD_SETTING, new AdCallbacks.AdLoadListener() {
            @Override
            public boolean onLoadAdView(View adView) {
                if (!activityDestroyed) {
                    adContainer.addView(adView);
                    adContainer.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onLoadFailed() {

            }
        });

        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
        }

        buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
        commentView = (TextView) findViewById(R.id.tv_comment);
        proLayout = (LinearLayout) findViewById(R.id.llPGetPro);
        proTipsView = (TextView) findViewById(R.id.tv_protips);
        moreAppView = (TextView) findViewById(R.id.tv_moreapp);
        proTipsLine = findViewById(R.id.line_protips);
        removeAdText = (TextView) findViewById(R.id.tv_removeAd);
        // The clickable views are the same objects as the text views, so each pair of calls below
        // acts on one view.
        removeAdView = removeAdText;
        buyRemoveAdText = (TextView) findViewById(R.id.tvBuyRemoveAd);
        buyRemoveAdView = buyRemoveAdText;

        // The get-pro row is hidden if any of these checks holds. A later block can hide it as
        // well.
        if (MyApp.isGoogleProFlag() || MyApp.isNoChannelA() || MyApp.isNoChannelB() || MyApp.isNoChannelC()) {
            proLayout.setVisibility(View.GONE);
        }

        // The single | still evaluates all three checks, and on booleans the result is the same as
        // with ||.
        if (MyApp.isNoChannelA() || MyApp.isOppoAdBuild() | MyApp.isNoChannelC()) {
            moreAppView.setVisibility(View.GONE);
            findViewById(R.id.line_moreapp).setVisibility(View.GONE);
        }

        // 已购买的项目显示为已购买且不可点击
        if (preferences.getBoolean("", false)) {
            removeAdText.setText(R.string.mall_purchased);
            removeAdText.setClickable(false);
            removeAdView.setClickable(false);
        }

        if (preferences.getBoolean("", false)) {
            buyRemoveAdText.setText(R.string.mall_purchased);
            buyRemoveAdText.setClickable(false);
            buyRemoveAdView.setClickable(false);
        }

        commentView.setOnClickListener(this);
        proLayout.setOnClickListener(this);
        proTipsView.setOnClickListener(this);
        moreAppView.setOnClickListener(this);
        findViewById(R.id.tv_shareapp).setOnClickListener(this);
        removeAdView.setOnClickListener(this);
        buyRemoveAdView.setOnClickListener(this);

        // When this condition holds, the pro tips row, its divider, the get-pro row and the buy
        // layout are all hidden, whatever the earlier checks decided.
        if ("".equals("") || MyApp.isOppoAdBuild()) {
            proTipsLine.setVisibility(View.GONE);
            proTipsView.setVisibility(View.GONE);
            proLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so every view registered with this listener in initViews must
        // have its id handled here.
        if (v.getId() == R.id.tv_comment) {
            MarketLinks.rateApp(this);
            StatsTracker.getInstance().onEvent("", "", "");

        } else if (v.getId() == R.id.llPGetPro) {
            MarketLinks.openMarket(this, "");

        } else if (v.getId() == R.id.tv_protips) {
            StatsTracker.getInstance().onEvent("", "", "");
            MarketLinks.openProTips(this);
        } else if (v.getId() == R.id.tv_moreapp) {
            StatsTracker.getInstance().onEvent("", "", "");
            MarketLinks.showMoreApps(this);
        } else if (v.getId() == R.id.tv_shareapp) {
            MarketLinks.shareApp(this);
        } else if ((v.getId() == R.id.tv_removeAd) || (v.getId() == R.id.tvBuyRemoveAd)) {
            StatsTracker.getInstance().onEvent("", "", "");
        } else if (v.getId() == R.id.tv_private) {
            new AboutDialogFragment().show(getFragmentManager(), "");
        }
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so the views can be changed directly.
     * Only the buy row and the ad container are updated; removeAdText and the stored preference
     * are left as they are.
     */
    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter from registerRemoveAdReceiver admits only this action, so broadcasts that
            // arrive here carry it.
            if (intent.getAction().equals(AppBroadcasts.ACTION_REMOVE_AD)) {
                buyRemoveAdText.setText(R.string.mall_purchased);
                buyRemoveAdText.setClickable(false);
                buyRemoveAdView.setClickable(false);
                adContainer.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen just as the toolbar's navigation listener does, and the
        // superclass result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
