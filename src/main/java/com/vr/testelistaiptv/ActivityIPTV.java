/*
 * Shows a saved IPTV list as one row per group, and lets the user share or delete it. onCreate
 * reads the file named by the "path" extra from the Listas_iptv folder on external storage and
 * passes its JSON text to AsyncCallWS_GET_LISTA, which runs on a background thread. That task
 * parses the channels and sorts them by group title. It keeps the first channel of each group in
 * listaIPTVTemp and fills iptvBuilder with a text export, which it either loads from or writes to
 * the stored entry path plus "_group" through Util. onPostExecute binds the groups to the list and
 * enables sharing, and a row tap hands that group's channels as JSON to Activity_Group.
 */
package com.vr.testelistaiptv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityIPTV extends AppCompatActivity {
    ListView ListviewListaIPTV;
    ListAdapterListasSalvas listAdapter;
    /**
     * Replaced by the background task with the parsed and sorted channels; the row-click handler
     * reads it to collect one group's channels.
     */
    List<IPTV> listaIPTV = null;
    /**
     * Holds one channel per group, in sorted order, so its indexes match the list rows built from
     * it.
     */
    List<IPTV> listaIPTVTemp = new ArrayList<>();
    private AlertDialog alerta;
    ImageButton imageButtonDelete,imageButtonShare;
    File myExternalFile =null;
    String path="";
    Context ctx = this;
    private InterstitialAd mInterstitialAd;
    ProgressBar progressBarActivityIPTV;
    /**
     * Null until the background task runs; the share button stays disabled until then because its
     * handler calls toString on it.
     */
    StringBuilder iptvBuilder;
    /**
     * Holds the last line read from the file, or stays "" when the file can't be opened.
     */
    String jsonStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptv);

        ListviewListaIPTV = findViewById(R.id.ListviewListaIPTV);
        imageButtonDelete = findViewById(R.id.imageButtonDelete);
        imageButtonShare = findViewById(R.id.imageButtonShare);
        progressBarActivityIPTV = findViewById(R.id.progressBarActivityIPTV);
        exibirProgress(false);
        // Share needs the text export, which the background task builds; onPostExecute enables it.
        imageButtonShare.setEnabled(false);

        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        try {
            AdView mAdView = new AdView(ctx);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Only the layout's banner is loaded, and only when Util.Adworks is set; any exception
            // here is logged and the screen carries on.
            AdView mAdView2 = findViewById(R.id.adViewIPTV);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (Util.Adworks) {
                mAdView2.loadAd(adRequest);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // path is a file name relative to Listas_iptv; it also keys the stored export (path plus
        // "_group") and names the shared file.
        path = getIntent().getStringExtra("path");

        final File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        // Example: path "minha.txt" gives <external storage>/Listas_iptv/minha.txt.
        myExternalFile = new File(file.getAbsolutePath() + "/Listas_iptv/" + path);

        // If the file is missing, the exception is logged and jsonStr stays "", so the task ends
        // with an empty list.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(myExternalFile);
            DataInputStream in = new DataInputStream(fis);
            BufferedReader br =
                    new BufferedReader(new InputStreamReader(in));
            String strLine;
            try {
                // only the last line of the file is kept as the JSON content
                while ((strLine = br.readLine()) != null) {
                    jsonStr = strLine;
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            exibirProgress(true);
            Toast.makeText(ctx,getResources().getText(R.string.avisoPreparacaoGrupo),Toast.LENGTH_LONG).show();
            // The progress bar stays visible until onPostExecute hides it.
            startMyTask(new AsyncCallWS_GET_LISTA(), new String[]{jsonStr.trim()});
        }catch (Exception e){
            // Reached only if starting the task throws; the spinner is hidden again.
            exibirProgress(false);
            e.getMessage().toString();
        }

        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);

                // The export goes to its own file, so delete still acts on the saved list.
                File arquivoShare = new File(Util.ShareLista(iptvBuilder.toString(),path.replace(".txt","")));
                if (mInterstitialAd.isLoaded()) {
                    if (Util.Adworks) {
                        mInterstitialAd.show();
                    }
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                // The chooser opens only if Util.ShareLista left a file at the returned path;
                // otherwise the tap does nothing beyond the ad.
                if(arquivoShare.exists()){
                    try {
                        share.setType("application/txt");
                        // A content URI with a read grant lets the receiving app open the file.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, getPackageName() + ".fileprovider", arquivoShare));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_SUBJECT, "Compartilhando_Lista");
                        share.putExtra(Intent.EXTRA_TEXT, "IPTV");
                        startActivity(Intent.createChooser(share, "IPTV"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


            }
        });

        imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation appears only while the list file still exists; OK deletes that
                // file and closes the screen.
                if(myExternalFile.exists()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("Atenção!!");
                    builder.setMessage(getResources().getText(R.string.avisoExcluirListaIPTV));

                    //define um botão como positivo
                    builder.setPositiveButton("-> OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // alerta holds the most recently created dialog of this screen.
                            myExternalFile.delete();
                            alerta.dismiss();
                            finish();
                        }
                    });

                    //define um botão como negativo.
                    builder.setNegativeButton("x "+getResources().getText(R.string.cancelar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            alerta.dismiss();
                        }
                    });
                    //cria o AlertDialog
                    alerta = builder.create();

                    //Exibe
                    alerta.show();
                }

            }
        });

    }

    /**
     * Started through startMyTask. doInBackground writes the activity fields listaIPTV,
     * listaIPTVTemp and iptvBuilder on a worker thread, and onPostExecute reads them on the main
     * thread.
     */
    public class AsyncCallWS_GET_LISTA extends AsyncTask<String, String,  String> {
        boolean existeListaGroup = false;
        @Override
        protected String doInBackground(String... params) {

            String group = "";
            String jsonStr = params[0];
            // Starts as an empty list, so blank input leaves no groups; trimmed strings of four or
            // fewer characters, such as "[]" or "null", are not parsed, and a parse error is
            // logged.
            listaIPTV = new ArrayList<IPTV>();

            try {
                if (!jsonStr.trim().equals("")) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<Collection<IPTV>>(){}.getType();
                    if (jsonStr.trim().length() > 4)
                        listaIPTV = gson.fromJson(jsonStr, listType);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Sorting makes each group's channels adjacent, which the grouping loops below
                // need; a compare failure is logged and grouping runs on the list as it stands.
                Collections.sort(listaIPTV, new Comparator<IPTV>() {
                    @Override
                    public int compare(IPTV iptvTemp1, IPTV iptvTemp2) {
                        return iptvTemp1.getGroupTitle().compareTo(iptvTemp2.getGroupTitle());
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            listaIPTVTemp = new ArrayList<>();
            iptvBuilder = new StringBuilder();
            // Util.ler fetches the stored export for this list; a trimmed length under 5 is
            // treated as no export.
            iptvBuilder.append(Util.ler(ctx,path+"_group").trim());

            // The export is two header lines followed by each channel's full title line and link
            // line; it is saved with Util.gravar so later opens skip rebuilding it.
            if(iptvBuilder.toString().trim().length() < 5) {
                iptvBuilder.append("########### Testador de Lista IPTV ###############\n");
                iptvBuilder.append("########### Baixe O melhor App de Teste https://play.google.com/store/apps/details?id=vr.iptv.com.iptv ############\n");
                existeListaGroup = false;
                for (IPTV tempIPTV : listaIPTV) {

                    // Example: sorted titles A, A, B put the first A and the first B into
                    // listaIPTVTemp, giving two rows.
                    if (!group.equals(tempIPTV.getGroupTitle())) {
                        group = tempIPTV.getGroupTitle();
                        listaIPTVTemp.add(tempIPTV);
                    }
                    iptvBuilder.append(tempIPTV.getTituloFull() + "\n");
                    iptvBuilder.append(tempIPTV.getLink() + "\n");
                }
                Util.gravar(ctx,iptvBuilder.toString(),path+"_group");
            }else{
                // With a stored export, only the group rows are rebuilt; iptvBuilder keeps the
                // stored text for sharing.
                for (IPTV tempIPTV : listaIPTV) {

                    if (!group.equals(tempIPTV.getGroupTitle())) {
                        group = tempIPTV.getGroupTitle();
                        listaIPTVTemp.add(tempIPTV);
                    }

                }
            }

            // The result is unused; onPostExecute works from the fields filled above.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it can touch views.
         */
        protected void onPostExecute(String param) {
            exibirProgress(false);
            if(!existeListaGroup) {
                listAdapter = new ListAdapterListasSalvas(ActivityIPTV.this, listaIPTVTemp);

            }else{
                listAdapter = new ListAdapterListasSalvas(ActivityIPTV.this, listaIPTVTemp);
            }
            existeListaGroup = false;
            ListviewListaIPTV.setAdapter(listAdapter);
            // iptvBuilder is set by now, so the share handler can use it.
            imageButtonShare.setEnabled(true);

            ListviewListaIPTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {



                    Intent vai = new Intent(ActivityIPTV.this, Activity_Group.class);

                    List<IPTV> listaGroup = new ArrayList<>();
                    for(IPTV tempIPTV : listaIPTV){
                        // position indexes listaIPTVTemp, matching the adapter rows; every channel
                        // in the full list with that row's group title is collected.
                        if(listaIPTVTemp.get(position).getGroupTitle().equals(tempIPTV.getGroupTitle()))
                            listaGroup.add(tempIPTV);
                    }

                    Gson gson = new Gson();
                    String jsonListaGroup = gson.toJson(listaGroup);
                    // The group JSON goes through the shared Util.jsonGroupTemp buffer, appended
                    // to its contents, and not as an intent extra.
                    Util.jsonGroupTemp.append(jsonListaGroup);
                    startActivity(vai);

                }
            });
        }
    }

    /**
     * From Honeycomb on, the thread pool executor lets this task run alongside other AsyncTasks
     * instead of waiting on the default serial executor.
     */
    private void startMyTask(AsyncTask asyncTask, String[] params ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }

    /**
     * false uses GONE, so the hidden bar takes no layout space.
     */
    private void exibirProgress(boolean exibir) {
        progressBarActivityIPTV.setVisibility(exibir ? View.VISIBLE : View.GONE);
    }
}
