/*
 * Robolectric tests of the ad-aware list adapters. MediaAdapter first shows only part of its items
 * and adds the rest once the last shown row has been bound. An observer checks that every size
 * change is announced before getItemCount reports it. A bare AdAdapter is also shown to bind its
 * data rows.
 */
package com.lordavia.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordavia.lipswap.adapter.MediaAdapter;
import com.lordavia.lipswap.bean.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {

    @Test
    public void showsAnIntervalThenTheRestWhenTheLastRowIsBound() {
        final MediaAdapter adapter = new MediaAdapter(RuntimeEnvironment.getApplication());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        List<MediaItem> items = new ArrayList<>();
        // Ids run from 7 down to 1, so each row's order can be checked against its position. The
        // paths name files that do not exist.
        for (int i = 7; i > 0; i--) {
            items.add(new MediaItem(i, "t" + i, 1, "/missing/" + i + ".png", "1"));
        }
        // What the list was told of: every change to the rows must be announced before the
        // adapter reports it.
        final int[] announced = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the tally to the current count, and inserts add to it. The
                // tally therefore matches the count only if every growth was announced.
                announced[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }
        });
        adapter.setData(items);
        // Of the 7 items, only the first 5 are shown at first.
        assertEquals(5, adapter.getItemCount());
        assertEquals(5, announced[0]);

        for (int position = 0; position < 5; position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            // Checked after every bind, so a size change made during binding without notification
            // would fail here.
            assertEquals(adapter.getItemCount(), announced[0]);
        }
        // Once the last shown row, position 4, has been bound and the looper has run, the other 2
        // items follow: 5 + 2 = 7.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, adapter.getItemCount());
        assertEquals(7, announced[0]);
        for (int position = 0; position < 7; position++) {
            // The ad stand-in never fills, so every row is a media item, in order.
            assertNotNull(adapter.getItem(position));
            assertEquals(7 - position, adapter.getItem(position).getId());
        }
    }

    @Test
    public void anAdAdapterOfItsOwnBindsItsDataRows() {
        // Built directly, without MediaAdapter, and given a single item.
        AdAdapter<MediaItem> adapter = new AdAdapter<>(RuntimeEnvironment.getApplication(), true);
        adapter.setItems(Collections.singletonList(new MediaItem(1, "t", 1, "/missing/1.png", "1")));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // The one data row comes back through getItem after being bound.
        assertEquals(1, adapter.getItem(0).getId());
    }
}
