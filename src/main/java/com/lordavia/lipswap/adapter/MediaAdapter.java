/*
 * RecyclerView adapter for the saved media list, built on AdAdapter, which can place ad rows among
 * the items. A position whose item is null is left to the base class's view types and binding;
 * every other row gets the media layout with a thumbnail decoded while binding, the record time,
 * and share and delete buttons. Clicks are turned into adapter positions and passed to whichever
 * of the three listeners is set.
 */
package com.lordavia.lipswap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.common.MyApp;
import com.lordavia.common.adapter.AdAdapter;
import com.lordavia.lipswap.bean.MediaItem;
import com.lordavia.postercamera.cn.R;

import java.util.List;

public class MediaAdapter extends AdAdapter<MediaItem> {

    /**
     * Zero is taken for media rows, so the base class's own view types must differ from it.
     */
    private static final int TYPE_MEDIA = 0;

    private OnItemClickListener onItemClickListener;
    private OnItemShareListener onItemShareListener;
    private OnItemDeleteListener onItemDeleteListener;

    public MediaAdapter(Context context) {
        // Passes whether this is the free build on to the base class.
        super(context, MyApp.isFreeBuild());
    }

    public void setData(List<MediaItem> list) {
        setItems(list);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks a row owned by the base class.
        return getItem(position) == null ? super.getItemViewType(position) : TYPE_MEDIA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Non-media types, such as ad rows, are built by the base class.
        if (viewType != TYPE_MEDIA) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new MediaViewHolder(inflater.inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only media holders are filled here; any other holder goes straight to the base call.
        if (holder instanceof MediaViewHolder) {
            MediaItem item = getItem(position);
            MediaViewHolder mvh = (MediaViewHolder) holder;
            mvh.thumb.setImageBitmap(thumbnail(item));
            mvh.time.setText(item.getRecordTime());
        }
        // Ad rows are filled here, and the last bound row pulls in the next items.
        super.onBindViewHolder(holder, position);
    }

    private static Bitmap thumbnail(MediaItem item) {
        // Any type other than 1 is treated as video and gets a framework video thumbnail, which is
        // null for a file that can't be read.
        if (item.getMediaType() != 1) {
            return ThumbnailUtils.createVideoThumbnail(item.getLoadUrl(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getLoadUrl(), options);
        // The longer side divided by 256, at least 1; for example 4000x3000 gives 15, which the
        // decoder rounds down to 8 for about 500x375. An unreadable file reports -1 sizes, giving
        // 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        // Runs on the thread that binds the row, on every bind.
        return BitmapFactory.decodeFile(item.getLoadUrl(), options);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemShareListener(OnItemShareListener listener) {
        this.onItemShareListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumb;
        TextView time;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.media_thumb);
            time = (TextView) itemView.findViewById(R.id.media_time);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.media_share).setOnClickListener(this);
            itemView.findViewById(R.id.media_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Positions count every row of the adapter, ad rows included, so listeners get indices
            // into that mixed list.
            int position = getAdapterPosition();
            // NO_POSITION while the row is being removed or before layout catches up; the tap is
            // dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == R.id.media_share) {
                if (onItemShareListener != null) {
                    onItemShareListener.onItemShare(position);
                }
            } else if (view.getId() == R.id.media_delete) {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(position);
                }
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemShareListener {
        void onItemShare(int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
