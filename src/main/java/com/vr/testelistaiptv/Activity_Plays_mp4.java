package com.vr.testelistaiptv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the "Url" extra as chosen by "item": "nat" and "tmtv" play it here in a VideoView, "mx"
 * hands it to MX Player and "outros" to the app the user picks.
 */
public class Activity_Plays_mp4 extends AppCompatActivity {
    String item = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plays_mp4);

        Uri url = Uri.parse(getIntent().getStringExtra("Url"));
        item = getIntent().getStringExtra("item");

        if (item.equals("nat") || item.equals("tmtv")) {
            VideoView videoView = findViewById(R.id.videoView);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(url);
            videoView.start();
            return;
        }

        Intent vai = new Intent(Intent.ACTION_VIEW);
        vai.setDataAndType(url, "video/*");
        if (item.equals("mx")) {
            vai.setPackage("com.mxtech.videoplayer.ad");
        } else {
            vai = Intent.createChooser(vai, getResources().getText(R.string.play_outros));
        }
        try {
            startActivity(vai);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getText(R.string.appNaoEncontrado), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Activity_EscPlay sets Util.entrouTela to 0 before "mx" and "outros". The first resume is this
     * screen's own start; the next one is the user coming back from the other app, which closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (item.equals("mx") || item.equals("outros")) {
            Util.entrouTela++;
            if (Util.entrouTela > 1) {
                finish();
            }
        }
    }
}
