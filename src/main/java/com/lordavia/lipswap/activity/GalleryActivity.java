/*
 * Shows the media items saved in the database as a vertical list, and lets the user open, share or
 * delete one item, or delete them all. onCreate reads every row through MediaInfoDao before any
 * views are built, so the adapter and the empty image start with data. Deletions and
 * broadcast-driven reloads run on MyApp's executor and rebuild mediaList from queryAll. They then
 * send message 0 to the handler, which hands the list to the adapter and updates the empty image
 * on the main thread. The refresh receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.lordavia.lipswap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordavia.common.AppBroadcasts;
import com.lordavia.common.MyApp;
import com.lordavia.common.manager.AdManager;
import com.lordavia.common.widget.ConfirmDialog;
import com.lordavia.common.widget.WrapContentLinearLayoutManager;
import com.lordavia.lipswap.adapter.MediaAdapter;
import com.lordavia.lipswap.bean.MediaItem;
import com.lordavia.lipswap.database.MediaDbHelper;
import com.lordavia.lipswap.database.MediaInfoDao;
import com.lordavia.lipswap.util.BitmapSaver;
import com.lordavia.lipswap.util.FileDeleter;
import com.lordavia.lipswap.util.ShareUtils;
import com.lordavia.lipswap.view.MyRecycleView;
import com.lordavia.postercamera.cn.R;

import java.io.File;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {

    private MyRecycleView recyclerView;
    private MediaAdapter adapter;
    private List<MediaItem> mediaList;
    private MediaInfoDao repository;
    private Toolbar toolbar;
    private ImageView emptyView;
    private MediaReloadReceiver mediaReloadReceiver = new MediaReloadReceiver();
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity (the
     * main thread). Background runnables therefore post here before touching views. Only what == 0
     * is acted on; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.setData(mediaList);
                    updateEmptyView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before Lollipop the status bar is made translucent, so the layout can draw beneath it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_gallery);
        getIntent().getIntExtra("galleryact_flag", -1);
        // Order matters: mediaList must be loaded before setupRecyclerView and updateEmptyView
        // read it, and initViews must run before the setup calls use toolbar, recyclerView and
        // emptyView.
        loadGalleryData();
        initViews();
        setupRecyclerView();
        setupNavigation();
        registerMediaReceiver();
        updateEmptyView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_ac_menu,menu);
        // Both menu entries route to this activity's onMenuItemClick.
        menu.findItem(R.id.action_ad).setOnMenuItemClickListener(this);
        menu.findItem(R.id.action_deleteall).setOnMenuItemClickListener(this);
        // 满足任一条件时隐藏广告图标
        if (MyApp.isGoogleProFlag() || MyApp.isNoChannelA() || MyApp.isNoChannelB() || MyApp.isNoChannelC() || MyApp.isNoChannelD()) {
            menu.findItem(R.id.action_ad).setVisible(false);
        }
        return true;
    }

    /**
     * Touches a view, so it must run on the main thread. For example, a reload that returns zero
     * rows shows img_nopic, and any non-empty result hides it.
     */
    public void updateEmptyView() {
        if (mediaList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void registerMediaReceiver() {
        // Any ACTION_REFRESH_IMAGES broadcast triggers a full reload through MediaReloadReceiver.
        // onDestroy removes it.
        AppBroadcasts.register(mediaReloadReceiver, new IntentFilter(AppBroadcasts.ACTION_REFRESH_IMAGES));

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_ad:
                AdManager.getInstance().onAdMenuClick(this);
                break;
            case R.id.action_deleteall:
                // The dialog cannot be dismissed by back or an outside touch, so only OK or Cancel
                // closes it.
                ConfirmDialog ifdelete = new ConfirmDialog(GalleryActivity.this);
                ifdelete.setCancelable(false);
                ifdelete.setCanceledOnTouchOutside(false);
                ifdelete.setTitle(R.string.ifdeleteall);
                ifdelete.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApp.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The loop reads mediaList, which holds every item (the adapter
                                // holds only the rows shown so far), and runs off the main thread.
                                // A failure on one item is swallowed so the remaining items are
                                // still processed.
                                for (int i = 0; i < mediaList.size(); i++) {
                                    try {
                                        // For each item: remove the database row, delete the file,
                                        // then scan the path so the system media index drops the
                                        // missing file.
                                        repository.deleteById(mediaList.get(i).getId());
                                        FileDeleter.deleteFile(mediaList.get(i).getLoadUrl());
                                        BitmapSaver.scanFile(GalleryActivity.this, new File(mediaList.get(i).getLoadUrl()));
                                    } catch (Exception ex) {

                                    }
                                }
                                // The list is rebuilt from the database rather than just emptied.
                                // Any row whose deleteById threw is still returned by queryAll, so
                                // it stays in the list.
                                mediaList.clear();
                                mediaList.addAll(repository.queryAll());
                                Message msg = new Message();
                                msg.what =0;
                                // Views can't be updated from this executor thread, so the handler
                                // refreshes the adapter and empty view.
                                handler.sendMessage(msg);

                            }
                        });
                    }
                });
                ifdelete.setNegativeButton(R.string.cancel,null);
                ifdelete.show();
            default:
                break;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // System back opens MainActivity alone in a fresh task before finishing. The toolbar
        // arrow only finishes.
        Intent intent = new Intent(this,MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, including this
        // one, before MainActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the DAO once for this activity and reads all rows on the calling thread, which is the
     * main thread during onCreate.
     */
    private void loadGalleryData() {
        repository = new MediaInfoDao(MediaDbHelper.getInstance(this));
        mediaList = repository.queryAll();
        Log.d("test",mediaList.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerMediaReceiver, so no refresh reaches an activity that has been
        // destroyed.
        AppBroadcasts.unregister(mediaReloadReceiver);
    }

    private void setupRecyclerView() {
        adapter = new MediaAdapter(this);
        adapter.setData(mediaList);
        // 注册监听
        adapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(GalleryActivity.this, PlayerActivity.class);
                intent.putExtra("extra_media_type", adapter.getItem(position).getMediaType());
                intent.putExtra("extra_file_path", adapter.getItem(position).getLoadUrl());
                intent.putExtra("extra_use_grid",false);
                startActivity(intent);

            }
        });
        adapter.setOnItemShareListener(new MediaAdapter.OnItemShareListener() {
            @Override
            public void onItemShare(int position) {
                // The adapter's item at this position supplies both the file to share and its
                // media type.
                ShareUtils.share(new File(adapter.getItem(position).getLoadUrl()), null, adapter.getItem(position).getMediaType(),GalleryActivity.this);
            }
        });
        adapter.setOnItemDeleteListener(new MediaAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(final int position) {
                ConfirmDialog ifdelete = new ConfirmDialog(GalleryActivity.this);
                ifdelete.setCancelable(false);
                ifdelete.setCanceledOnTouchOutside(false);
                ifdelete.setTitle(R.string.ifdelete);
                ifdelete.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApp.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same three steps as delete-all (row, file, media scan),
                                // but for the single item at position.
                                repository.deleteById(adapter.getItem(position).getId());
                                FileDeleter.deleteFile(adapter.getItem(position).getLoadUrl());
                                BitmapSaver.scanFile(GalleryActivity.this, new File(adapter.getItem(position).getLoadUrl()));
                                // mediaList is refilled in place from the database, so the handler
                                // passes the same list object back to the adapter.
                                mediaList.clear();
                                mediaList.addAll(repository.queryAll());
                                Message msg = new Message();
                                msg.what =0;
                                handler.sendMessage(msg);

                            }
                        });
                    }
                });
                ifdelete.setNegativeButton(R.string.cancel,null);
                ifdelete.show();
            }
        });
        // A vertical linear list. MyRecycleView gets both this layout manager and the adapter
        // built above.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 列表布局
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        emptyView = (ImageView) findViewById(R.id.img_nopic);
        toolbar = (Toolbar) findViewById(R.id.toolbar_gallery);
        toolbar.setTitle(getString(R.string.photogallery));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        recyclerView = (MyRecycleView) findViewById(R.id.recycle_gallery);
        // Nested scrolling is turned off on the list view.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Reloads the whole list whenever a refresh broadcast arrives. The query runs on the executor,
     * not in onReceive.
     */
    class MediaReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Creates the DAO here if repository has not been set yet, so the query below
                    // always has one.
                    if (repository == null) {
                        repository = new MediaInfoDao(MediaDbHelper.getInstance(GalleryActivity.this));
                    }
                    // Replaces mediaList with a fresh list object, unlike the delete paths, which
                    // refill the existing list. The handler then gives this new list to the
                    // adapter.
                    mediaList = repository.queryAll();
                    Message msg = new Message();
                    msg.what =0;
                    handler.sendMessage(msg);

                }
            });

        }
    }
}
