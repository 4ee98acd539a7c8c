/*
 * Full-screen viewer that reads a file path and media type from the intent, then shows either an
 * image or a video view and leaves the other hidden.
 */
package com.lordavia.lipswap.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lordavia.postercamera.cn.R;

public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        String path = getIntent().getStringExtra("extra_file_path");
        // Type 1, or a missing type, means picture; any other value is played as video.
        if (getIntent().getIntExtra("extra_media_type", 1) == 1) {
            ImageView image = (ImageView) findViewById(R.id.player_image);
            // decodeFile returns null for an unreadable path, which leaves the image view empty.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            image.setVisibility(View.VISIBLE);
        } else {
            VideoView video = (VideoView) findViewById(R.id.player_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(path);
            video.start();
        }
    }
}
