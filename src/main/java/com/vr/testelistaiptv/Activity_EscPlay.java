/*
 * Offers the ways to play or download one channel whose link, type, title, logo and group arrive
 * as intent extras. It shows the title and logo. The cast button sends the link to a connected
 * cast device through Casty, and its text and color follow the connection state. The other buttons
 * start Activity_Plays_mp4 with an "item" tag naming the chosen player, start Activity_PLay_m3u8
 * for .m3u8 links from the native button, or start Activity_download.
 */
package com.vr.testelistaiptv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

public class Activity_EscPlay extends AppCompatActivity {

    /**
     * Sends the channel to the connected cast device; its label and enabled state follow the Casty
     * connection listener.
     */
    private Button playButton;
    protected Casty casty;
    private Button button_play_mx,button_play_nativo,button_play_trasmTV,button_playOutros,button_Donwload;
    private ImageView imageViewLogo;
    private TextView textVTitulo;
    /**
     * Filled from intent extras in onCreate; the handlers call methods on url, so the Url extra
     * must be present.
     */
    String url ="";
    String tipo ="";
    String titulo = "";
    String logo = "";
    String nome = "";
    String group = "";
    private Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__esc_play);

        Intent it = getIntent();
        url = it.getStringExtra("Url");
        tipo = it.getStringExtra("tipo");
        titulo = it.getStringExtra("titulo");
        logo = it.getStringExtra("logo");
        group = it.getStringExtra("group");

        playButton = findViewById(R.id.button_play);
        // The cast helper must exist before setUpPlayButton and setUpMediaRouteButton, which both
        // use it.
        casty = Casty.create(this).withMiniController();

        // Only the starting look is set here; later connection changes are handled by the listener
        // in setUpPlayButton.
        if(!casty.isConnected()) {
            playButton.setText(getResources().getText(R.string.DesconectadoChr));
            playButton.setTextColor(Color.RED);
        }

        setUpPlayButton(url,titulo);
        setUpMediaRouteButton();

        button_play_mx = findViewById(R.id.button_play_mx);
        button_play_nativo = findViewById(R.id.button_play_nativo);
        button_play_trasmTV = findViewById(R.id.button_play_trasmTV);
        button_playOutros = findViewById(R.id.button_playOutros);
        button_Donwload = findViewById(R.id.button_Donwload);
        imageViewLogo = findViewById(R.id.imageViewLogo);
        textVTitulo = findViewById(R.id.textVTitulo);

        textVTitulo.setMovementMethod(new ScrollingMovementMethod());
        textVTitulo.setText(titulo);

        // A null logo leaves the layout's image and an empty one shows ic_logo; otherwise Picasso
        // loads it, showing ic_logo on error, and its callback only logs.
        if(logo != null) {
            if (logo.length() > 0) {
                try{
                    Picasso.get()
                            .load(logo)
                            .error(R.drawable.ic_logo)
                            .into(imageViewLogo, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.d("TAG","onSuccess");
                                }
                                @Override
                                public void onError(Exception e) {
                                    Log.d("TAG","Error");
                                }
                            });
                }catch(Exception e){

                }
            }else{
                imageViewLogo.setImageResource(R.drawable.ic_logo);
            }
        }

        button_play_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mx and "outros" buttons reset Util.entrouTela and close this screen, while
                // the native and TV buttons keep it open, so Back returns here only from those
                // two.
                Util.entrouTela = 0;
                Intent vai = new Intent(v.getContext(),Activity_Plays_mp4.class);
                vai.putExtra("Url",url);
                vai.putExtra("tipo",tipo);
                vai.putExtra("item","mx");
                startActivity(vai);
                finish();
            }
        });

        button_play_nativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a link ending in canal.m3u8 opens Activity_PLay_m3u8 with only the Url;
                // a link ending in filme.mp4 opens Activity_Plays_mp4 tagged "nat".
                if(!url.contains(".m3u8")) {
                    Intent vai = new Intent(v.getContext(), Activity_Plays_mp4.class);
                    vai.putExtra("Url", url);
                    vai.putExtra("tipo",tipo);
                    vai.putExtra("item", "nat");
                    startActivity(vai);

                }else{
                    Intent vai = new Intent(v.getContext(), Activity_PLay_m3u8.class);
                    vai.putExtra("Url", url);
                    startActivity(vai);
                }


            }
        });

        button_Donwload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(url.trim().indexOf("/") > 0) {
                    Intent vai = new Intent(v.getContext(), Activity_download.class);
                    vai.putExtra("Url", url);
                    // The download name joins group and title, e.g. group "Filmes" and title "X"
                    // give "Filmes_X".
                    vai.putExtra("nome",group+"_"+titulo);
                    startActivity(vai);
                }else{
                    Toast.makeText(ctx,getResources().getText(R.string.NaoPossivelDwnload),Toast.LENGTH_LONG).show();
                }


            }
        });

        button_play_trasmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vai = new Intent(v.getContext(),Activity_Plays_mp4.class);
                vai.putExtra("Url",url);
                vai.putExtra("tipo",tipo);
                vai.putExtra("item","tmtv");
                startActivity(vai);
            }
        });

        button_playOutros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Util.entrouTela = 0;
                Intent vai = new Intent(v.getContext(),Activity_Plays_mp4.class);
                vai.putExtra("Url",url);
                vai.putExtra("tipo",tipo);
                vai.putExtra("item","outros");
                startActivity(vai);
                finish();
            }
        });

    }

    private void setUpMediaRouteButton() {
        MediaRouteButton mediaRouteButton = findViewById(R.id.media_route_button);
        casty.setUpMediaRouteButton(mediaRouteButton);
        casty.getPlayer();
    }

    /**
     * The parameters shadow the fields, but logo is the field's value at click time.
     */
    private void setUpPlayButton(String url,String titulo) {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                casty.getPlayer().loadMediaAndPlay(createMediaData(url,titulo,logo));
            }
        });

        // Play stays usable only while a cast device is connected, and the label color shows the
        // state.
        casty.setOnConnectChangeListener(new Casty.OnConnectChangeListener() {
            @Override
            public void onConnected() {
                playButton.setEnabled(true);
                playButton.setText(getResources().getText(R.string.ConectadoChr));
                playButton.setTextColor(Color.GREEN);
            }

            @Override
            public void onDisconnected() {
                playButton.setEnabled(false);
                playButton.setText(getResources().getText(R.string.DesconectadoChr));
                playButton.setTextColor(Color.RED);
            }
        });
    }

    /**
     * Back is caught on key down to finish the screen; the event still goes on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The metadata marks a buffered movie that plays as soon as it loads. It uses the title and
     * logo, with the fixed subtitle "Aguarde..". Its type is HLS for an .m3u8 link, as in the
     * app's own player, and MP4 otherwise.
     */
    private static MediaData createMediaData(String url,String titulo,String logo) {
        return new MediaData.Builder(
                url
        )
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(url.contains(".m3u8") ? "application/x-mpegURL" : "video/mp4")
                .setMediaType(MediaMetadata.MEDIA_TYPE_MOVIE)
                .setTitle(titulo)
                .addPhotoUrl(logo)
                .setSubtitle("Aguarde..")
                .setAutoPlay(true)
                .build();
    }
}
