/*
 * Plays the stream named by the "Url" extra in the layout's VideoView, with the platform's
 * on-screen playback controls attached.
 */
package com.vr.testelistaiptv;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the HLS (.m3u8) stream given as "Url" inside the app.
 */
public class Activity_PLay_m3u8 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_m3u8);

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Url")));
        // VideoView holds the start until the stream has been prepared, so calling it right after
        // setting the URI is enough to begin playback.
        videoView.start();
    }
}
