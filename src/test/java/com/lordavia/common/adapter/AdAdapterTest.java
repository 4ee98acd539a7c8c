package com.lordavia.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lordavia.lipswap.adapter.MediaAdapter;
import com.lordavia.lipswap.bean.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterTest {

    @Test
    public void showsAnIntervalThenTheRestWhenTheLastRowIsBound() {
        MediaAdapter adapter = new MediaAdapter(RuntimeEnvironment.getApplication());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        List<MediaItem> items = new ArrayList<>();
        for (int i = 7; i > 0; i--) {
            items.add(new MediaItem(i, "t" + i, 1, "/missing/" + i + ".png", "1"));
        }
        adapter.setData(items);
        assertEquals(5, adapter.getItemCount());

        for (int position = 0; position < 5; position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        assertEquals(7, adapter.getItemCount());
        for (int position = 0; position < 7; position++) {
            // The ad stand-in never fills, so every row is a media item, in order.
            assertNotNull(adapter.getItem(position));
            assertEquals(7 - position, adapter.getItem(position).getId());
        }
    }
}
