/*
 * A RecyclerView adapter that mixes ad views into a list of data items. With ads off, setItems
 * copies the items straight in. With ads on, it keeps them in sourceItems and moves them into
 * items in chunks of adInterval, putting an ad view before a chunk when AdProvider has one ready.
 * Binding the last row posts a task that appends the next chunk, so the list grows as the user
 * scrolls. Any row whose object is a View is an ad row, and getItem returns null for it; ads that
 * arrive later through callbacks are inserted by addAdView.
 */
package com.lordavia.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordavia.ad.core.AdCallbacks;
import com.lordavia.ad.core.Logger;
import com.lordavia.common.service.AdProvider;
import com.lordavia.postercamera.cn.R;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter<T> extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD_VIEW = 1;
    /**
     * The number of data items in each chunk between ads. Subclasses can change it before calling
     * setItems.
     */
    protected int adInterval = 5;

    // 最后展示的数据,包含广告项
    private List<Object> items = new ArrayList<>();
    // 中转用的元数据
    private List<Object> sourceItems = new ArrayList<>();
    // 原始数据项数，不包括广告
    private int sourceCount = 0;
    private Context context;
    public final LayoutInflater inflater;
    private boolean adsEnabled = true;

    public AdAdapter(Context context, boolean enableAd) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adsEnabled = enableAd;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        // With ads on, the data goes through sourceItems and insertAdsAt(0, ...) adds the first
        // chunk. sourceCount keeps the original size for the paging checks.
        if (adsEnabled) {
            sourceItems.clear();
            if (newItems != null) {
                sourceItems.addAll(newItems);
            }
            this.sourceCount = sourceItems.size();

            // A ready ad from getAdView goes first in the list. One that arrives later is placed
            // at index 1 by addAdView(0, ...), after the first row.
            insertAdsAt(0, AdProvider.getInstance().getAdView(AdProvider.AD_LIST, new AdCallbacks.AdLoadListener() {
                @Override
                public boolean onLoadAdView(View adView) {
                    Logger.d("onLoadAdView setData  adView:" + adView);
                    if (adView != null) {
                        return addAdView(0, adView);
                    } else {
                        return false;
                    }
                }

                @Override
                public void onLoadFailed() {
                }
            }));
        } else {
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both view types inflate getLayoutRes, but onBindViewHolder fills in only the ad rows.
        return new AdViewHolder(inflater.inflate(getLayoutRes(), parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_AD_VIEW) {
            AdViewHolder avh = (AdViewHolder) holder;
            View adView = (View) items.get(position);
            // An ad view can have only one parent, so it is first detached from the LinearLayout
            // it sat in before, as happens when a recycled row rebinds it.
            if (adView.getParent() != null && adView.getParent() instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) adView.getParent();
                parent.removeAllViews();
            }
            avh.container.removeAllViews();
            avh.container.addView(adView);

        }
        // Paging happens only when the source held more than one chunk. Once the source is empty,
        // insertAdsAt returns early.
        if (adsEnabled && sourceCount > adInterval && position == items.size() - 1) {
            // The list may not change while it lays out rows: the next rows are added, and
            // announced at once, after this bind.
            new Handler().post(new Runnable(){
                public void run() {
                    loadAdAt(items.size());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any View in items is treated as an ad row, so T must not itself be a View type.
        return items.get(position) instanceof View ? TYPE_AD_VIEW : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        Object obj = items.get(position);
        return obj instanceof View ? null : (T) obj;
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }

    protected int getLayoutRes() {
        return R.layout.express_ad_view_item;
    }


    private boolean addAdView(int position, View adView) {
        // Position 0 means the top. If rows exist, the ad goes to index 1 so the first row stays
        // first; for example, [a, b] becomes [a, ad, b] and position 1 is announced.
        if (position == 0) {
            if (items.size() > 0) {
                position = 1;
                items.add(1, adView);
            } else {
                items.add(adView);
            }
            notifyItemInserted(position);
            return true;
        } else if (items.size() > position) {
            items.add(position, adView);
            notifyItemInserted(position);
            return  true;
        } else {
            return  false;
        }
    }

    private void loadAdAt(final int position) {
        insertAdsAt(position, null);
    }

    private void insertAdsAt(final int position, View adView) {
        int newCount = 0;
        // Once every source item has been moved, nothing more is appended. An empty source
        // (sourceCount 0) still gets one pass, so an ad can appear on its own.
        if (sourceCount > 0 && sourceItems.size() == 0) {
            return; // 源数据已全部插入，不再添加
        }

        boolean showOnItemInsert = position != 0; // 首次加载广告，不显示嵌入动画
        // Later chunks fetch their own ad. A ready one is appended before the chunk; a late one
        // goes through addAdView at the chunk's starting position, ahead of its first item.
        if (position > 0) {
            View nextAdView = AdProvider.getInstance().getAdView(AdProvider.AD_LIST, new AdCallbacks.AdLoadListener() {

                @Override
                public boolean onLoadAdView(View adView) {
                    Logger.d("onLoadAdView position:" + position);
                    return addAdView(position, adView);
                }

                @Override
                public void onLoadFailed() {
                }
            });
            if (nextAdView != null) {
                Logger.d("getAdView ad:" + nextAdView + " position=" + position);
                items.add(nextAdView);
                newCount ++;
            }
        } else {
            Logger.d("getAdView adView:" + adView);
            if (adView != null) {
                items.add(adView);
                newCount++;
            }
        }

            // Moves adInterval items, or all that remain if there are no more than that. Example
            // with adInterval 5 and 12 items: chunks of 5, 5 and then 2.
            if (sourceItems.size() > adInterval) {
                for (int i = 0; i < adInterval; i++) {
                    items.add(sourceItems.remove(0));
                    newCount++;
                }
            } else {
                newCount += sourceItems.size();
                items.addAll(sourceItems);
                sourceItems.clear();
            }

        if (showOnItemInsert) {
            // Announces the appended range from the old end, covering the ad (if any) plus the
            // moved items.
            notifyItemRangeInserted(position, newCount);
        } else {
            notifyDataSetChanged();
        }
    }
}
