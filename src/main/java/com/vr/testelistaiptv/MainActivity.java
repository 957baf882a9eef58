package com.vr.testelistaiptv;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

/**
 * Main screen with a navigation drawer. It also copies the current clipboard text into
 * Util.colarUrl so other code can read it.
 */
public class MainActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;

    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The clipboard is read before the toolbar and navigation are set up, so Util.colarUrl is
        // filled as early as possible.
        colarDaAreaDeTransferencia();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Adworks is forced to true every time this activity is created.
        Util.Adworks = true;

        // The completion callback is empty, so nothing here waits for ads initialization to
        // finish.
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // This only refreshes Util.IsConnect. The returned value is not used here.
        Util.havenet(ctx);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_listas_salvas, R.id.nav_videos_salvos,
                R.id.nav_tools, R.id.nav_share, R.id.nav_send)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        colarDaAreaDeTransferencia();

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // The clipboard is also re-read on up navigation, for the same reason.
        colarDaAreaDeTransferencia();

        // When the nav controller cannot navigate up, the default activity behaviour handles it.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Clears Util.colarUrl and then, if a primary clip exists, stores the trimmed text of its
     * first item, or of its URI when it holds no text. Both branches read the text the same way
     * whatever the MIME type is. With no clip, colarUrl stays empty.
     */
    private void colarDaAreaDeTransferencia() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        Util.colarUrl = "";

        // Examina se a área de transferência possui uma clip
        if (clipboard.hasPrimaryClip()) {

            //Verifica uma instância uri-list do tipo de dado mimetype
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {

                // Obtém o item de transferência contendo a uri-list
                Util.colarUrl = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this).toString().trim();
            } else {
                // Cola texto simples
                Util.colarUrl = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this).toString().trim();

            }

        }

    }

}
