package com.vr.testelistaiptv.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vr.testelistaiptv.IPTV;
import com.vr.testelistaiptv.R;
import com.vr.testelistaiptv.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that also receives the rewarded video callbacks, which is why it registers itself as
 * the listener in onCreateView.
 */
public class HomeFragment extends Fragment implements RewardedVideoAdListener {
    //DECLARACÃO DE CONTROLES DO APLICATIVO
    String path = "/";
    // caminho inicializado com a raiz do dispositivo
    String fileName = ""; //nome do arquivo,totalmente qualificado com seu path
    /**
     * Names shown in listView by the browser, with hidden names dropped and the rest sorted;
     * PathNavegation indexes it with the clicked position, so it must be the same list that backs
     * the current adapter.
     */
    List<String> values = new ArrayList<>();
    //valores incorporados no ListView quando selecionado o arquivo
    List<String> valuesDirVoltar = new ArrayList<>();
    /**
     * Link of the entry being processed, written by the background loops and reused as the stored
     * link of the rebuilt IPTV object.
     */
    String link = "";//link atualmente em teste

    ImageButton  imageButtonVoltarDir;//O botão de navegação reversa
    TextView textvTituloListV ; //caminho do path mostrado na activity principal
    /**
     * Counter displays; textLinkTestado_de shows the number of entries still to process (faltam),
     * not a total.
     */
    TextView  textLinkOK,textLinkOFF,textLinkTestado,textLinkDuvidoso,textLinkTestado_de;//contadores de link
    TextView  textvTituloIntencao;
    /**
     * linkOK, linkOFF and duvidoso change only inside the UI runnables, testados on the background
     * thread and faltam on both (set before the loop, decremented per runnable); imageConfirma and
     * the URL task reset them before a run.
     */
    int linkOK=0,linkOFF=0, testados=0,duvidoso=0,faltam=0 ;
    /**
     * Title of the current entry, read later by a UI runnable to fill textStatus.
     */
    String titulo="";
    /**
     * Per-entry result code shared by the loops and runnables: "1" reachable, "3" offline, "0" or
     * "9" doubtful, "99" not tested.
     */
    String status="";
    /**
     * Holds the raw input text of a task and is then overwritten with the serialized result list.
     */
    String jsonStr="";
    /**
     * Chosen in the import dialog before a task starts; when false, entries are rebuilt with
     * status "99" instead of being probed.
     */
    boolean testar=false;
    ProgressBar progressBar ;
    /**
     * File name the imported list is saved under: the picked file name for local imports or the
     * last URL segment for URL imports; cleared after saving.
     */
    String nomeArquivoTemp="";
    /**
     * Interstitial loaded once in onCreateView and shown from the three import buttons only when
     * loaded and Util.Adworks allows it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Rewarded video shown after a successful import, subject to the same Util.Adworks switch.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private HomeViewModel homeViewModel;
    ListView listView;
    EditText editPath,editPathUrl ;
    ImageButton imageConfirma,imageOpenFile,imageConfirmaUrl,imageListaExemplo;
    TextView textStatus;
    /**
     * Inflated layout, kept as a field so the toast handlers can look up custom_toast_container
     * inside it.
     */
    View root=null;

    /**
     * Builds the screen: binds the views, fills the URL box, sets up ads and attaches every click
     * handler, which then drive PathNavegation and the two import tasks.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The ViewModel's text is observed, but the observer ignores every value.
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        root = inflater.inflate(R.layout.fragment_home, container, false);

        // Both requests use request code 100; the boolean askPermission returns is not used, so
        // the screen is built whether or not access is granted.
        askPermissionAndWriteFile();//solicitar permissões de armazenamento
        askPermissionAndReadFile();
        homeViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });
        imageOpenFile=root.findViewById(R.id.imageOpenFile);
        imageConfirma =root.findViewById(R.id.imageConfirma);
        imageConfirmaUrl=root.findViewById(R.id.imageConfirmaUrl);
        imageListaExemplo =root.findViewById(R.id.imageListaExemplo);
        imageButtonVoltarDir=root.findViewById(R.id.imageButtonVoltarDir);
        editPath=root.findViewById(R.id.editPath);
        editPathUrl=root.findViewById(R.id.editPathUrl);
        textStatus=root.findViewById(R.id.textStatus);
        textLinkOK=root.findViewById(R.id.textLinkOK);
        textLinkOFF=root.findViewById(R.id.textLinkOFF);
        textLinkTestado=root.findViewById(R.id.textLinkTestado);
        textLinkDuvidoso=root.findViewById(R.id.textLinkDuvidoso);
        textLinkTestado_de=root.findViewById(R.id.textLinkTestado_de);
        textvTituloListV=root.findViewById(R.id.textvTituloListV);
        textvTituloIntencao=root.findViewById(R.id.textvTituloIntencao);
        progressBar= root.findViewById(R.id.progressBar);
        listView=root.findViewById(R.id.listViewFile);

        // Prefills the URL box from Util.colarUrl; when that leaves fewer than 3 non-space
        // characters (for example an empty value), the clipboard text is pasted instead.
        editPathUrl.setText(Util.colarUrl);
        if(editPathUrl.getText().toString().trim().length()<3){
            colarDaAreaDeTransferencia(); //metodo para colar da area de tranferencia
        }
        // Clicking or touching an almost empty URL box pastes from the clipboard again, so a link
        // copied elsewhere lands in the box with one tap.
        editPathUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editPathUrl.getText().toString().trim().length()<3){
                    colarDaAreaDeTransferencia();
                }
            }
        });
        editPathUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(editPathUrl.getText().toString().trim().length()<3){
                    colarDaAreaDeTransferencia();
                }
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work after the paste check.
                return false;
            }
        });

        // Lets the list scroll inside a scrolling parent: on press the parent is told not to steal
        // the gesture and on release it may again; the event is passed to the list by hand and
        // then consumed.
        listView.setOnTouchListener(new ListView.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                view.onTouchEvent(event);
                return true;
            }
        });
        //verificar se existe um aviso para ler
        try {
            // Any exception while checking for a notice is only logged so the rest of the screen
            // still builds.
            Util.GetAviso(this.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The local import button stays disabled until PathNavegation selects a .txt file;
        // editPath only displays the chosen path.
        imageConfirma.setEnabled(false);
        editPath.setEnabled(false);
        textvTituloListV.setText("");

        //Codigo do AdMob
        //anuncio intersticial
        mInterstitialAd = new InterstitialAd(this.getActivity());
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID"); //chave do intersticial
        // Loaded once here; the click handlers only check isLoaded before showing it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        //anuncio em vídeo recompensado
        mRewardedVideoAd= MobileAds.getRewardedVideoAdInstance(this.getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // The only place the rewarded video is requested; onPostExecute shows it if it has loaded
        // by then.
        loadRewardedVideoAd();

        //ocultar as opcoes de navegacao de arquivo
        imageButtonVoltarDir.setVisibility(View.INVISIBLE);
        // The back button and its caption appear only while browsing and are hidden again when a
        // file is picked or an import starts.
        textvTituloIntencao.setVisibility(View.INVISIBLE);

        //Banner fixo declarado no layout
        AdView adView= null;
        try {
            adView = new AdView(this.getActivity());

            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            AdView mAdView = root.findViewById(R.id.adViewHome);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // The banner declared in the layout is requested only when the remote switch
            // Util.Adworks is true; any exception in this block is logged and skipped.
            if(Util.Adworks){//se o switch remoto permitir
                mAdView.loadAd(adRequest);}
        } catch (Exception e) {
            e.printStackTrace();
        }

//fim do codigo Google Admob

        imageOpenFile.setOnClickListener(new ImageButton.OnClickListener(){
            //ao clicar no botao de abrir dialogo para selecao de arquivo ou diretório,invocar o metodo
            //para iniciar a montagem do dialogo
            @Override
            public void onClick(View v) {
                // Starts a fresh browse: clears the pending file name, begins at /sdcard/ unless
                // the Activity intent carries a "path" extra, and lists that directory.
                nomeArquivoTemp="";
                textvTituloListV.setText("");
                path = "/sdcard/";
                if (getActivity().getIntent().hasExtra("path")) {
                    path = getActivity().getIntent().getStringExtra("path");
                }
                // exibir o caminho no titulo
                getActivity().setTitle(path);
                textvTituloListV.setText(path);
                imageButtonVoltarDir.setVisibility(View.VISIBLE);
                textvTituloIntencao.setVisibility(View.VISIBLE);
                values = new ArrayList<>();
                File f = new File(path);
                // An unreadable directory is flagged in the title, and listing still proceeds;
                // list() then gives null and the list stays empty.
                if (!f.canRead())
                    getActivity().setTitle(getActivity().getTitle() + " (inaccessible)");
                String[] dirs = f.list();
                if (dirs != null)
                    for (String dir : dirs) {
                        // Names starting with a dot are hidden entries and are skipped.
                        if (!dir.startsWith("."))
                            values.add(dir);
                    }
                // Natural String order is case-sensitive, so for example "Music" sorts before
                // "download".
                Collections.sort(values);

                // simple_list_item_2 is used with only text1 filled, so each row shows just the
                // name.
                ArrayAdapter<String> fileList = new ArrayAdapter<>(getActivity(),android.R.layout.simple_list_item_2,android.R.id.text1, values);

                listView.setAdapter(fileList);

                // The item listener is set again on each browse, replacing the previous one; it
                // always resolves positions against the current values list.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                        PathNavegation(position,false);//envia o posicionamento do arquivo da lista para montagem de novo path
                    }
                });
            }

        });
        //evento do botao voltar
        imageButtonVoltarDir.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Back navigation ignores the position argument; PathNavegation rebuilds the
                // parent directory from fileName.
                if(valuesDirVoltar.size()>=0){
                    PathNavegation(0,true);//volta um nível de diretório
                }

            }

        });
        //rotina de confirmacao do link
        imageConfirmaUrl.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager =

                        (InputMethodManager) getActivity().getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard that typing the URL may have left open.
                inputMethodManager.hideSoftInputFromWindow(imageConfirmaUrl.getWindowToken(), 0);
                //InputMethodManager protocolo que auxilia esconder o teclado central do android
                if(!Util.IsConnect){
                    // Without a connection a plain toast and a custom toast with the no-network
                    // icon are shown and Util.havenet is called, but the handler goes on to the
                    // import dialog afterwards.
                    Toast.makeText(getActivity(), getResources().getText(R.string.erroNet),
                            Toast.LENGTH_LONG).show();

                    LayoutInflater inflater = getLayoutInflater();
                    View layout;
                    // The custom toast layout is inflated against a container looked up in root,
                    // so root must already be set.
                    layout = inflater.inflate(R.layout.custom_toast, root.findViewById(R.id.custom_toast_container));
                    TextView text = layout.findViewById(R.id.textToast);
                    ImageView imageView=layout.findViewById(R.id.imageViewIcoToast) ;
                    imageView.setImageResource(R.drawable.ico_sem_net);
                    text.setText(getResources().getText(R.string.erroNet));
                    Toast toast = new Toast(getActivity());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    Util.havenet(getActivity());

                }

                // The interstitial is shown only when loaded and allowed by Util.Adworks;
                // otherwise only a debug line is logged.
                if (mInterstitialAd.isLoaded()) {
                    if(Util.Adworks){mInterstitialAd.show();}
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                // More than 3 trimmed characters counts as a link. With exactly 3, such as "abc",
                // the else branch shows the invalid link toast; with fewer, such as "ab", the
                // clipboard is pasted instead.
                if(editPathUrl.getText().toString().trim().length()>3){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getText(R.string.aviso_importacaotitulo));
                    builder.setIcon(R.drawable.ic_iptvex);//icone ja referenciado
                    final String[] values = {
                            getResources().getText(R.string.aviso_importacaoEsc1).toString(), getResources().getText(R.string.aviso_importacaoEsc2).toString()
                    };
                    // -1 means no option starts selected; choosing either option starts the task
                    // and closes the dialog at once.
                    builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which==0){


                                // Import-only path: every entry is rebuilt with the "not tested"
                                // status and no request is sent for it.
                                testar=false;//apenas importar,sem testar
                                // All import controls are disabled before starting;
                                // AsyncCallWS_GET_LISTA_URL.onPostExecute enables them again.
                                exibirProgress(true);
                                imageConfirmaUrl.setEnabled(false);
                                imageOpenFile.setEnabled(false);
                                imageConfirma.setEnabled(false);
                                imageListaExemplo.setEnabled(false);
                                imageButtonVoltarDir.setVisibility(View.INVISIBLE);
                                textvTituloIntencao.setVisibility(View.INVISIBLE);
                                try {

                                    AsyncCallWS_GET_LISTA_URL task = new AsyncCallWS_GET_LISTA_URL();
                                    // The trimmed URL becomes params[0] of doInBackground.
                                    startMyTask(task,new String[]{editPathUrl.getText().toString().trim()});
                                } catch (Exception ex) {
                                    //progressBar não ocultado tentar ocultar
                                    exibirProgress(false);
                                    imageConfirmaUrl.setEnabled(true);
                                    imageOpenFile.setEnabled(true);
                                    // This catch covers only creating and starting the task;
                                    // exceptions thrown later on the background thread never reach
                                    // it.
                                    ex.getMessage().toString();


                                }
                                dialog.dismiss();}
                            if(which==1){

                                // Import-and-test path: testar is set before the task starts
                                // because doInBackground reads it for every entry.
                                testar=true;
                                exibirProgress(true);//exibe o progress bar

                                imageConfirmaUrl.setEnabled(false);
                                imageListaExemplo.setEnabled(false);
                                imageOpenFile.setEnabled(false);
                                imageConfirma.setEnabled(false);
                                imageButtonVoltarDir.setVisibility(View.INVISIBLE);
                                textvTituloIntencao.setVisibility(View.INVISIBLE);
                                try {

                                    AsyncCallWS_GET_LISTA_URL task = new AsyncCallWS_GET_LISTA_URL();
                                    startMyTask(task,new String[]{editPathUrl.getText().toString().trim()});
                                } catch (Exception ex) {
                                    //progressBar não ocultado tentar ocultar
                                    exibirProgress(false);
                                    imageConfirmaUrl.setEnabled(true);
                                    imageOpenFile.setEnabled(true);
                                    ex.getMessage().toString();

                                }
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        }
                    });
                    // Cancelling needs no restore because this handler disables nothing before the
                    // dialog is shown.
                    builder.setNegativeButton(getResources().getText(R.string.cancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialogLocal = builder.create();
                    dialogLocal.show();//exibir o dialogo para o usuário
                }else{//se não tiver um link guardado,ler da area de transferencia (clipboard)
                    if(editPathUrl.getText().toString().trim().length()<3){

                        colarDaAreaDeTransferencia();
                    }else{
                        Toast.makeText(getActivity(), getResources().getText(R.string.linkInvalido),
                                Toast.LENGTH_LONG).show();}

                    // The button is enabled again on this branch, where no task was started.
                    imageConfirmaUrl.setEnabled(true);//libera o botão always
                }

            }

        });
        // Fills the URL box with one of two sample playlist links; nothing is imported until the
        // user presses imageConfirmaUrl.
        imageListaExemplo.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(
                                Activity.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(imageConfirmaUrl.getWindowToken(), 0);
                //InputMethodManager protocolo que auxilia esconder o teclado central do android
                if (mInterstitialAd.isLoaded()) {
                    if(Util.Adworks){mInterstitialAd.show();}
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                // This local values array shadows the field, so the browser list is not affected.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final String[] values = {
                        getResources().getText(R.string.listaFilmes).toString(), getResources().getText(R.string.listaSeries).toString()
                };
                builder.setTitle(getResources().getText(R.string.listaExTitulo));
                builder.setIcon(R.drawable.ic_iptvex);//icone ja referenciado
                builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 selects the film list and option 1 the series list; the dialog
                        // closes after either.
                        if(which==0){
                            editPathUrl.setText("http://samples.example/listafilmes.txt");
                        }
                        if(which==1){
                            editPathUrl.setText("http://samples.example/listaseries.txt");
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getResources().getText(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialogLocal = builder.create();
                dialogLocal.show();//exibir o dialogo para o usuário
            }
        });


        // Starts a local import of the file chosen in the browser; counters and displays are
        // zeroed first so the new run starts from 0.
        imageConfirma.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!Util.IsConnect){
                    Toast.makeText(getActivity(), getResources().getText(R.string.erroNet),
                            Toast.LENGTH_LONG).show();

                    // As with the URL button, the no-network warning does not stop the import
                    // dialog from opening.
                    Util.havenet(getActivity());

                    LayoutInflater inflater = getLayoutInflater();
                    View layout= inflater.inflate(R.layout.custom_toast, root.findViewById(R.id.custom_toast_container));

                    TextView text = layout.findViewById(R.id.textToast);
                    ImageView imageView=layout.findViewById(R.id.imageViewIcoToast) ;
                    imageView.setImageResource(R.drawable.ico_sem_net);
                    text.setText(getResources().getText(R.string.erroNet));
                    Toast toast = new Toast(getActivity());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                }
                if (mInterstitialAd.isLoaded()) {
                    if(Util.Adworks){mInterstitialAd.show();}
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                AlertDialog.Builder builder;

                //zerando vlores de exibicao
                linkOK = 0;linkOFF=0;testados=0;duvidoso=0;
                textLinkTestado.setText("0");textLinkTestado_de.setText("0");
                textLinkOFF.setText("0");textLinkOK.setText("0");
                // The three import buttons are disabled before the dialog opens, so the cancel
                // button below must enable them again.
                imageOpenFile.setEnabled(false);
                imageConfirma.setEnabled(false);
                imageConfirmaUrl.setEnabled(false);
                textvTituloListV.setText("");
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getText(R.string.aviso_importacaotitulo));
                builder.setIcon(R.drawable.ic_iptvex);//icone ja referenciado

                final String[] values = {
                        getResources().getText(R.string.aviso_importacaoEsc1).toString(), getResources().getText(R.string.aviso_importacaoEsc2).toString()
                };
                builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 parses the chosen file without testing; option 1 also probes
                        // each link.
                        if(which==0){

                            testar=false;
                            try {
                                exibirProgress(true);//exibe o progress bar
                                imageOpenFile.setEnabled(false);

                                AsyncCallWS_GET_LISTA_LOCAL task = new AsyncCallWS_GET_LISTA_LOCAL();
                                // fileName is the full path PathNavegation built for the picked
                                // .txt file, and it becomes params[0] of the task.
                                startMyTask(task,new String[]{fileName});


                            } catch (Exception ex) {

                                exibirProgress(false);
                                ex.getMessage().toString();

                            }
                            dialog.dismiss();

                        }
                        // The progress bar and the file button are set the same way as for option
                        // 0; only testar differs.
                        if(which==1){
                            exibirProgress(true);//exibe o progress bar
                            testar=true;
                            try {
                                exibirProgress(true);//exibe o progress bar
                                imageOpenFile.setEnabled(false);

                                AsyncCallWS_GET_LISTA_LOCAL task = new AsyncCallWS_GET_LISTA_LOCAL();
                                startMyTask(task,new String[]{fileName});

                            } catch (Exception ex) {
                                exibirProgress(false);
                                ex.getMessage().toString();

                            }}
                        // Runs for both options, closing the dialog once the task has been
                        // started.
                        dialog.dismiss();

                    }

                });
                // Nothing was imported, so the buttons disabled above are enabled again.
                builder.setNegativeButton(getResources().getText(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing was imported, so the buttons are enabled again.
                        imageOpenFile.setEnabled(true);
                        imageConfirma.setEnabled(true);
                        imageConfirmaUrl.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();//exibir o dialogo para o usuário


            }

        });


        return root;

    }

    //Metodo para colar do clipBoard(da area de tranferencia)
    private void colarDaAreaDeTransferencia(){
        // Pastes the first item of the clipboard, turned into text, into the URL box and confirms
        // with a toast; an empty clipboard leaves the box unchanged.
        ClipboardManager myClipboard = (ClipboardManager) this.getActivity().getSystemService(this.getActivity().CLIPBOARD_SERVICE);

        //se tiver, verificar com qual Mime Type os dados estão salvos
        if (myClipboard.hasPrimaryClip()) {
            ClipDescription description = myClipboard.getPrimaryClipDescription();
            // A URI list and any other MIME type are handled the same way: coerceToText yields the
            // text or the URI as a string.
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                String pasteData = "";
                ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);

                // Gets the clipboard as text, or its URI when it holds no text.
                pasteData = item.coerceToText(getActivity()).toString();
                // The pasted text is trimmed so surrounding spaces do not count towards the
                // 3-character link threshold.
                editPathUrl.setText(pasteData.trim());
                Toast.makeText(getActivity(), getResources().getText(R.string.linkcolado),
                        Toast.LENGTH_LONG).show();

            } else {
                String pasteData = "";
                ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);

                // Gets the clipboard as text, or its URI when it holds no text.
                pasteData = item.coerceToText(getActivity()).toString();
                editPathUrl.setText(pasteData.trim());
                Toast.makeText(getActivity(), getResources().getText(R.string.linkcolado),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    //funcão que faz a navegação de arquivos para selecionar tanto diretório como arquivo
    private void PathNavegation( int position,boolean dirBack){

        // Going forward, the picked name is kept in nomeArquivoTemp and joined to path, directly
        // when path ends in the separator. A directory that is then listed becomes path. Example:
        // path /sdcard/ plus Download gives /sdcard/Download as both fileName and path. Then
        // lista.txt gives nomeArquivoTemp lista.txt and fileName /sdcard/Download/lista.txt.
        if(!dirBack){
            //navegacao para frente
            fileName = values.get(position);
            // The bare name is kept so a later import can save the list under it.
            nomeArquivoTemp=fileName;//memorizar para depois gravar
            // Only a path ending in the separator is treated as a directory prefix and replaced;
            // otherwise path stays and the name is joined to it with a separator.
            if (path.endsWith(File.separator)) {
                fileName = path + fileName;
                path=fileName;//remonta o path ao navegar para um subdiretório
            } else {
                //montando caminho do arquivo
                fileName = path + File.separator + fileName;
            }
        }else{
            //navegacao reversa para diretorio anterior
            String fileNameTemp=fileName;
            // Back mode drops the last path segment. Example: /sdcard/Download/lista.txt splits
            // into "", sdcard, Download, lista.txt and is rebuilt as /sdcard/Download/;
            // /sdcard/Download becomes /sdcard/.
            String[] fileNameTempSplit= fileNameTemp.split("/");
            //remover um nível ao voltar na navegacao
            fileName="/";
            for(int i=1;i<fileNameTempSplit.length-1;i++){
                fileName=fileName+fileNameTempSplit[i]+"/";
            }
            // Going back from /sdcard/ or from an empty fileName rebuilds "/", which is replaced
            // by /sdcard/, so back navigation stops at /sdcard/.
            if(fileName.equals("/")){
                fileName="/sdcard/";
            }
            // The rebuilt parent always ends in "/", so the next forward step joins names
            // directly.
            path=fileName;
        }
        // A directory is listed and becomes the new path; a file either becomes the import target
        // (.txt) or is rejected.
        if (new File(fileName).isDirectory()) {
            path=fileName;//o diretório listado passa a ser o path
            // When the Activity was started with a "path" extra, path is reset to it here, while
            // the list below still shows the directory just opened.
            if (getActivity().getIntent().hasExtra("path")) {
                path = getActivity().getIntent().getStringExtra ("path");
            }
            getActivity().setTitle(path);
            values = new ArrayList<String>();
            File f = new File(fileName);
            // Same listing rules as the browse button: unreadable directories are flagged, names
            // starting with a dot are hidden and the rest are sorted.
            if(!f.canRead())
                getActivity().setTitle(getActivity().getTitle() + " (inaccessible)");
            String[] dirs = f.list();
            if (dirs != null)
                for (String dir : dirs) {
                    if (!dir.startsWith("."))
                        values.add(dir);
                }
            Collections.sort(values);
            // The caption shows the directory actually listed, which can differ from path when the
            // intent extra is present.
            textvTituloListV.setText(fileName);
            ArrayAdapter<String> fileList = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_2,
                    android.R.id.text1, values);
            listView.setAdapter(fileList);
        }
        else {
            // Any path containing ".txt" is accepted as a playlist file; the list is cleared and
            // the browser controls are hidden.
            if (fileName.contains(".txt")){
                values=new ArrayList<String>();
                editPath.setText(fileName); //ENVIAR PARAR EXIBICAO ATE TESTAR ARQUIVO
                // The parent directory of the chosen file is kept in Util.diretorioPadrao.
                Util.diretorioPadrao=path;
                // Enabling imageConfirma is what makes the local import available; nothing else in
                // this fragment enables it before an import runs.
                imageConfirma.setEnabled(true);
                textvTituloListV.setText("");
                imageButtonVoltarDir.setVisibility(View.INVISIBLE);
                textvTituloIntencao.setVisibility(View.INVISIBLE);
                ArrayAdapter<String> fileList = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_2,
                        android.R.id.text1, values);
                listView.setAdapter(fileList);
            }else {
                // A non-text file clears the list, disables the local import, shows the
                // invalid-file message and enables the open button so the user can browse again.
                values=new ArrayList<String>();
                imageConfirma.setEnabled(false);
                ArrayAdapter<String> fileList = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_2,
                        android.R.id.text1, values);
                listView.setAdapter(fileList);
                editPath.setText(getResources().getText(R.string.arquivoInválido));
                imageOpenFile.setEnabled(true); //ler outra vez por não ser um arquivo de texto
                textvTituloListV.setText(fileName);
            }
        }

    }

    /**
     * Requests the rewarded video once; it is shown from onPostExecute after a successful import.
     */
    private void loadRewardedVideoAd() {
        //Anúncio em vídeo recompensado
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * No reward is granted here; this and the following listener callbacks change no state.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        // Chamado quando o usuário deve ser recompensado por assistir a um vídeo.

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        //chamado quando o anúncio em vídeo é carregado.
    }

    @Override
    public void onRewardedVideoAdOpened() {
        //chamado quando um anúncio de vídeo é exibido.
    }

    @Override
    public void onRewardedVideoStarted() {
        //Chamado quando o vídeo começa a ser reproduzido. Chamado após o onRewardedVideoAdOpened ().
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    //exibir ou ocultar o progress bar
    private void exibirProgress(boolean status) {

        // GONE rather than INVISIBLE also frees the bar's layout space while hidden.
        progressBar.setVisibility( (status) ? View.VISIBLE : View.GONE );
    }

    //executa a tarefa assincrona em paralelo quando suportado
    @SuppressLint("NewApi")
    private void startMyTask(AsyncTask asyncTask,String[] url)
    {
        // From API 11 on, THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
        // instead of waiting on the default serial executor; the String array becomes the params
        // of doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
        else
            asyncTask.execute(url);//esta linha de url array é usada pela classe assincrona como argumentos
    }
    /**
     * Imports a local file that already holds a JSON list of IPTV entries, optionally probes each
     * link with a HEAD request, and saves the rebuilt list.
     */
    public class AsyncCallWS_GET_LISTA_LOCAL extends AsyncTask<String, String, String>
    {
        HttpURLConnection httpURLConnection;

        /**
         * Reads the file named by params[0], rebuilds every entry with a status and returns the
         * list as JSON, posting one counter update per entry to the UI thread.
         */
        @Override
        protected String doInBackground(String... params)
        {
            status="";
            jsonStr=Util.readFile(params[0]);
            List<IPTV>  IPTVlist = new ArrayList<>();
            List<IPTV>  IPTVarray = new ArrayList<>();
            try {
                    // Only non-blank text longer than 4 characters is parsed; a parse error is
                    // logged and leaves the list empty, so the task returns "[]" and onPostExecute
                    // saves nothing.
                    if (!jsonStr.trim().equals("") ) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<Collection<IPTV>>() {}.getType();
                        if(jsonStr.trim().length()>4) {
                            IPTVlist = gson.fromJson(jsonStr, listType);

                        }
                    }

            } catch (Exception e) {

                e.printStackTrace();
            }
            link="";
            status="";
            // faltam starts at the entry count and each UI runnable decrements it, so for 3
            // entries the display goes 2, 1, 0.
            faltam=IPTVlist.size();
            String tituloItem="";
            int itemSelecionado=0;
            while (itemSelecionado<IPTVlist.size() ) {

                try {
                    // If reading an entry throws, title and link keep the previous entry's values.
                    tituloItem=IPTVlist.get(itemSelecionado).getTitulo();
                    link =IPTVlist.get(itemSelecionado).getLink();
                    titulo=IPTVlist.get(itemSelecionado).getTitulo();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                httpURLConnection = null;
                try {
                    // An invalid URL throws MalformedURLException, which is an IOException, so the
                    // connection stays null.
                    URL url = new URL(link);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A link that is not a valid URL has no connection, so it counts as failed.
                if (httpURLConnection != null) {
                    // HEAD asks only for the status line and headers; connect and read are each
                    // limited to 4000 ms.
                    httpURLConnection.setInstanceFollowRedirects(true);
                    httpURLConnection.setUseCaches(false);
                    try {
                        httpURLConnection.setRequestMethod("HEAD");//<-apenas o cabeçalho de resposta
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }

                    int timeoutConnection = 4000;
                    httpURLConnection.setConnectTimeout(timeoutConnection);
                    int socketTimeout = 4000;
                    httpURLConnection.setReadTimeout(socketTimeout);
                    try {
                        // A failed connect is only logged; getResponseCode below then throws, and
                        // respCode stays 0.
                        httpURLConnection.connect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // respCode stays 0 when getResponseCode throws or there is no connection, and the
                // link then counts as doubtful.
                int respCode = 0;
                // Probing happens only when testing; otherwise the code 99 marks the entry as not
                // tested.
                if(testar){
                    try {
                        respCode = httpURLConnection == null ? 0 : httpURLConnection.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    respCode=99;//não testado
                }
                    // A new IPTV object is built per entry; if copying logo, group or full title
                    // throws, those three fields become empty strings.
                    IPTV iptv=new IPTV();
                    iptv.setTitulo(tituloItem);
                    iptv.setLink(link);
                    try {
                        iptv.setLogo(IPTVlist.get(itemSelecionado).getLogo());
                        iptv.setGroupTitle(IPTVlist.get(itemSelecionado).getGroupTitle());
                        iptv.setTituloFull(IPTVlist.get(itemSelecionado).getTituloFull());
                    }catch (Exception e){
                        iptv.setLogo("");
                        iptv.setGroupTitle("");
                        iptv.setTituloFull("");
                        e.printStackTrace();
                    }

                    try {
                        // Mapping: 0 gives OFF, 2xx gives OK with "1", 301 or 302 asks
                        // responseCodeAfterRedirect, other 3xx codes keep "0" and set no status
                        // text, and any other code, such as 404, gives "3" and OFF.
                        status="0";
                        if (respCode==0) {//timeout ou falha de conexão
                            status ="0";
                            iptv.setStatus("OFF");
                        } else if (respCode >= 200 && respCode < 300) {
                            status="1";
                            iptv.setStatus("OK");
                        } else if (respCode == HttpURLConnection.HTTP_MOVED_TEMP || respCode == HttpURLConnection.HTTP_MOVED_PERM) {
                            //link para tratar retorno 302 dos servidores de links
                            try {
                                // For a redirect target answering 200 the status is "1"; 404 or
                                // the failure value 3 gives "3"; 9 first matches the "3" branch
                                // and is then replaced by "9", counted as doubtful.
                                int resp = responseCodeAfterRedirect(link);
                                if (resp >= 200 && resp < 300) {
                                    status="1";
                                } else if (resp < 300 || resp >= 400) {
                                    status="3";
                                }
                                if(resp==9){
                                    status="9";
                                }
                            } catch (Exception e) {
                                status="0";
                                e.printStackTrace();
                            }
                            // Only "3" shows OFF; "1", "9" and "0" (when following the redirect
                            // threw) all show the redirect-OK text.
                            if(status.equals("3")){
                                iptv.setStatus("OFF");
                            }else{
                                iptv.setStatus("Link/redirect OK");
                            }
                        } else if (respCode >= 300 && respCode < 400) {//outros redirecionamentos
                            httpURLConnection.getHeaderField("Location");

                        } else {
                            status="3";
                            iptv.setStatus("OFF");
                        }

                        // Untested entries get the localized "not tested" text, overriding
                        // whatever the mapping above set.
                        if(respCode==99){
                            status="99";
                            iptv.setStatus(getResources().getText(R.string.naotestado).toString());
                        }
                        // testados counts probed entries and is incremented on the background
                        // thread before the runnable displays it.
                        if(testar){
                            testados++;
                        }
                        //atualizando os textos dos controles TextView superior
                        // The runnable reads this item's status, which the loop overwrites for the next item.
                        final String statusLink = status;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // titulo is read when the runnable runs, so the background loop
                                // may already have moved it on to a later entry.
                                textStatus.setText(titulo);

                                // Only tested runs update the counters: "1" adds to OK, "3" to
                                // OFF, "0" or "9" to doubtful, while "99" adds nothing.
                                if(testar) {
                                    //atualizar os txtViews de OK,OFF e DUVIDOSO
                                    if (statusLink.equals("1")) {
                                        linkOK++;
                                    }
                                    if (statusLink.equals("3")) {
                                        linkOFF++;
                                    }
                                    if (statusLink.equals("9") || statusLink.equals("0")) {
                                        duvidoso++;
                                    }
                                }
                                textLinkOK.setText(linkOK + "");
                                textLinkOFF.setText(linkOFF + "");
                                textLinkTestado.setText(testados+"");
                                faltam--;
                                textLinkTestado_de.setText(faltam +"");
                                textLinkDuvidoso.setText(duvidoso + "");
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //montando arquivo de memoria durante a iteração
                    IPTVarray.add(iptv);
                // Each entry's connection is released before the next one is opened.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                itemSelecionado++;
            }

            Gson gson = new Gson();

        // The rebuilt list replaces the input text in jsonStr and is returned to onPostExecute.
        jsonStr = gson.toJson(IPTVarray);

        return jsonStr;
    }


        @Override
        protected void onPostExecute(String result) {
            // An empty list serializes as "[]" (2 characters), so only lists with at least one
            // entry exceed 5 and get saved.
            if (result.length()>5) {
                // Saved under the name of the picked file, for example lista.txt, which
                // PathNavegation kept in nomeArquivoTemp.
                Util.SalvaLista(result,nomeArquivoTemp);//salvar a lista em JSON com o nome do arquivo
                Toast.makeText(getActivity(), getResources().getText(R.string.importadoSucessoIPTV),
                        Toast.LENGTH_LONG).show();
                if(mRewardedVideoAd.isLoaded()){
                    if(Util.Adworks) {
                        mRewardedVideoAd.show();
                    }
                }
            }
            // Runs on every outcome: the pending name is cleared, all import buttons are enabled
            // again and the progress UI is reset.
            nomeArquivoTemp="";
            imageListaExemplo.setEnabled(true);
            imageOpenFile.setEnabled(true);
            imageConfirma.setEnabled(true);
            imageConfirmaUrl.setEnabled(true);
            exibirProgress(false);//ocultar progress bar
            textStatus.setText("");//limpar o textview ao final da tarefa assíncrona

        }
    }
    /**
     * Imports a playlist from a URL: downloads and converts the M3U text to JSON, optionally
     * probes each link, and saves the rebuilt list.
     */
    public class AsyncCallWS_GET_LISTA_URL extends AsyncTask<String, String, String>
    {
        String tituloItem = "";
        HttpURLConnection httpURLConnection;

        @Override
        protected String doInBackground(String... params)
        {

            // Returns the JSON produced by inputStreamToString, or an empty string when the
            // download fails with an IOException.
            jsonStr =getDataHttpUriConnection(params[0]);
            //definindo um nome de arquivo para ser salvo no formato JSON
            String[] splitUrl=params[0].split("/");
            nomeArquivoTemp="file";
            if(splitUrl.length>0){
                nomeArquivoTemp=splitUrl[splitUrl.length-1];//guardando nome do arquivo do link,para usar depois de terminar o codigo
            }
            status = "";
            List<IPTV>  IPTVlist = new ArrayList<>();
            List<IPTV>  IPTVarray = new ArrayList<>();

            // Counters are reset on the background thread before the loop so this run starts from
            // zero.
            testados=0;duvidoso=0;linkOFF=0;linkOK=0;
            link="";
            status="";

            try {
                // Same guard as the local task: blank or very short text is not parsed, and a
                // parse error also clears jsonStr.
                if (!jsonStr.trim().equals("") ) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<Collection<IPTV>>() {}.getType();
                    if(jsonStr.trim().length()>4) {
                        IPTVlist = gson.fromJson(jsonStr, listType);

                    }
                }

            } catch (Exception e) {

                jsonStr="";
                e.printStackTrace();
            }


            // faltam starts at the entry count and each runnable decrements it.
            faltam=IPTVlist.size();
            for (int itemSelecionado=0;itemSelecionado<IPTVlist.size() ;itemSelecionado++) {

                try {
                    tituloItem=IPTVlist.get(itemSelecionado).getTitulo();
                    link =IPTVlist.get(itemSelecionado).getLink();
                    titulo=IPTVlist.get(itemSelecionado).getTitulo();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                httpURLConnection = null;
                try {
                    // An invalid link throws MalformedURLException, an IOException, leaving the
                    // connection null and respCode at 0.
                    URL url = new URL(link);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int respCode = 0;

                // A link that is not a valid URL has no connection, so it counts as failed.
                if (httpURLConnection != null) {
                    httpURLConnection.setInstanceFollowRedirects(true);
                    httpURLConnection.setUseCaches(false);

                    try {
                        httpURLConnection.setRequestMethod("HEAD");//<-apenas o cabeçalho de resposta
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }

                    // Timeouts are set and connect is called only when testing; in import-only
                    // mode getResponseCode is skipped too, so no request is sent.
                    if(testar) {
                        int timeoutConnection = 4000;
                        httpURLConnection.setConnectTimeout(timeoutConnection);
                        int socketTimeout = 4000;
                        httpURLConnection.setReadTimeout(socketTimeout);

                        // Sets a Content-Type header on the HEAD probe.
                        httpURLConnection.setRequestProperty("Content-Type", "text; charset=utf-8");
                        try {

                            httpURLConnection.connect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(testar){
                    try {
                        // A null connection or a failed getResponseCode leaves respCode at 0,
                        // which is shown as doubtful.
                        respCode = httpURLConnection == null ? 0 : httpURLConnection.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    respCode=99;//não testado
                }
                // A new IPTV object per entry; if copying the extra fields throws, logo, group and
                // full title become empty strings.
                IPTV iptv=new IPTV();
                iptv.setTitulo(tituloItem);
                iptv.setLink(link);
                try {
                    iptv.setLogo(IPTVlist.get(itemSelecionado).getLogo());
                    iptv.setGroupTitle(IPTVlist.get(itemSelecionado).getGroupTitle());
                    iptv.setTituloFull(IPTVlist.get(itemSelecionado).getTituloFull());
                }catch (Exception e){
                    iptv.setLogo("");
                    iptv.setGroupTitle("");
                    iptv.setTituloFull("");
                    e.printStackTrace();
                }

                try {
                    status="0";
                    // Unlike the local task, a code of 0 is shown with the localized doubtful text
                    // rather than OFF.
                    if (respCode==0) {//timeout ou falha de conexão
                        status ="0";
                        iptv.setStatus(getResources().getText(R.string.duvidoso).toString());
                    } else if (respCode >= 200 && respCode < 300) {
                        status="1";
                        iptv.setStatus("OK");
                    } else if (respCode == HttpURLConnection.HTTP_MOVED_TEMP || respCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        //link para tratar retorno 302 dos servidores de links
                        try {
                            // Same redirect mapping as the local task: 2xx gives "1", 9 ends as
                            // "9", other codes such as 404 or the failure value 3 give "3".
                            int resp = responseCodeAfterRedirect(link);
                            if (resp >= 200 && resp < 300) {
                                status="1";
                            } else if (resp < 300 || resp >= 400) {
                                status="3";
                            }
                            if(resp==9){
                                status="9";
                            }
                        } catch (Exception e) {
                            status="0";
                            e.printStackTrace();
                        }
                        // In this task every 301 or 302 entry shows the redirect-OK text; only the
                        // counters reflect the follow-up result.
                        iptv.setStatus("Link / redirect OK");

                    } else if (respCode >= 300 && respCode < 400) {//outros redirecionamentos
                        httpURLConnection.getHeaderField("Location");

                    } else {
                        status="3";
                        iptv.setStatus("OFF");
                    }

                    // Untested entries get the localized "not tested" text and status "99", which
                    // no counter includes.
                    if(respCode==99){
                        status="99";
                        iptv.setStatus(getResources().getText(R.string.naotestado).toString());
                    }
                    // testados is incremented here, on the background thread, before the runnable
                    // shows it.
                    if(testar){testados++;}
                    //atualizando os textos dos controles TextView superior
                    // The runnable reads this item's status, which the loop overwrites for the next
                    // item, and testar, which is cleared when the loop ends.
                    final String statusLink = status;
                    final boolean testarLink = testar;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textStatus.setText(titulo);

                            // Counter rules: "1" adds to OK, "3" to OFF, "0" or "9" to doubtful.
                            if(testarLink) {
                                //atualizar os txtViews de OK,OFF e DUVIDOSO
                                if (statusLink.equals("1")) {
                                    linkOK++;
                                }
                                if (statusLink.equals("3")) {
                                    linkOFF++;
                                }
                                if (statusLink.equals("9") || statusLink.equals("0")) {
                                    duvidoso++;
                                }
                            }
                            textLinkOK.setText(linkOK + "");
                            textLinkOFF.setText(linkOFF + "");
                            textLinkTestado.setText(testados+"");
                            // For 3 entries the remaining count shows 2, 1 and then 0.
                            faltam--;
                            textLinkTestado_de.setText(faltam +"");
                            textLinkDuvidoso.setText(duvidoso + "");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //montando arquivo de memoria durante a iteração
                IPTVarray.add(iptv);
                // The entry's connection is released before the next one is opened.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // testar is cleared after all runnables have been posted and before serializing;
            // onPostExecute clears it again on the UI thread.
            testar= false;
            Gson gson = new Gson();

            jsonStr = gson.toJson(IPTVarray);

            return jsonStr;
        }
         //pós excução da tarefa,salvando o resultado
        @Override
        protected void onPostExecute(String result) {
            testar= false;
            // "[]" from an empty or failed download is under 5 characters, so it produces the
            // no-IPTV message and nothing is saved.
            if(result.trim().length()<5){
                Toast.makeText(getActivity(), getResources().getText(R.string.linkNcontemIPTV).toString(), Toast.LENGTH_LONG).show();
            }else {
                // jsonStr still holds the value doInBackground returned, so it equals result here.
                Util.SalvaLista(jsonStr,nomeArquivoTemp);//salvar a lista em JSON com o nome do arquivo
                // nomeArquivoTemp is cleared only after a save; on failure it keeps the last URL
                // segment until the next task sets it again.
                nomeArquivoTemp="";
                Toast.makeText(getActivity(), getResources().getText(R.string.importadoSucessoIPTV).toString(), Toast.LENGTH_LONG).show();
                if(mRewardedVideoAd.isLoaded()){
                    if(Util.Adworks) {
                        mRewardedVideoAd.show();
                    }
                }
            }


            // Runs on both outcomes: buttons are enabled again and the progress UI is reset.
            imageListaExemplo.setEnabled(true);
            imageOpenFile.setEnabled(true);
            imageConfirma.setEnabled(true);
            imageConfirmaUrl.setEnabled(true);
            exibirProgress(false);//ocultar progress bar
            textStatus.setText("");//limpar o textview ao final da tarefa assíncrona

        }
    }
    //converte uma lista M3U em JSON de objetos IPTV
    public String inputStreamToString(InputStream inputStream) {
        // Turns M3U text into a JSON list of IPTV objects: each #EXTINF line starts a pending
        // entry, and the next line starting with "http" supplies its link and completes it.
        BufferedReader bufferedReader =null;
        try {
            // The stream is decoded as UTF-8, which every Java platform supports.
            bufferedReader =  new BufferedReader( new InputStreamReader(inputStream, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String line="";
        String finalJSon="";
        String lineStart="";
        List<IPTV>  IPTVarray = new ArrayList<>();
        // Holds the entry being built between its #EXTINF line and its link line.
        IPTV iptv=new IPTV();
        boolean primeiroRegistroFeito=false;//indica que um #EXTINF aguarda o seu link
        boolean ehHtml=false;
        try {
            // Both sides of & are evaluated, so the line containing </html> is still processed and
            // the loop stops at the next read, which lets an HTML error page end parsing early.
            while ((line = bufferedReader.readLine()) != null&!ehHtml) {
                if (line.contains("</html>")){
                    ehHtml=true;
                }

                lineStart = "";
                if (line.trim().length() > 4) {
                    lineStart = line.trim().substring(0, 4);//linha partida em trecho relevante para avaliacao com IF
                }

                try {

                    // Each #EXTINF line starts a new entry with the whole line as full title, no
                    // logo, and undefined title and group until the attributes are parsed.
                    if (line.contains("#EXTINF:")) {
                        iptv=new IPTV();
                        String logo="";
                        String groupTitle="";
                        // Splitting on "=" leaves each attribute name stuck to the end of the
                        // value before it. Example: #EXTINF:-1 tvg-logo="a.png"
                        // group-title="Filmes",Titulo splits into [#EXTINF:-1 tvg-logo, "a.png"
                        // group-title, "Filmes",Titulo]. The logo first becomes a.png group-title,
                        // and the group branch then strips that suffix, taking Filmes as the group
                        // and Titulo as the title. Without a logo, the segment ending in
                        // group-title starts the group branch itself.
                        String[] split=line.split("=");
                        iptv.setTituloFull(line.trim());
                        iptv.setLogo("");
                        iptv.setTitulo(getResources().getText(R.string.indefinido).toString());
                        iptv.setGroupTitle(getResources().getText(R.string.indefinido).toString());
                        // A segment is treated as a logo when it contains an image extension or
                        // "tvg-logo"; otherwise it may start the group branch.
                        for(int i=0;i<split.length;i++){
                            //verificar se o atributo é um logo/imagem
                            if( split[i].toLowerCase().contains(".jpg") ||
                                split[i].toLowerCase().contains(".jpeg") ||
                                split[i].toLowerCase().contains(".png") ||
                                split[i].toLowerCase().contains(".bmp") ||
                                split[i].toLowerCase().contains("tvg-logo") ) {
                                try {
                                    // After a tvg-logo name the following segment is the value; a
                                    // segment that only contains an image extension is used only
                                    // when no logo was found yet.
                                    if(split[i].toLowerCase().contains("tvg-logo")){
                                        if (split.length>i+1) {
                                            logo = split[i + 1].trim().replace("\"", "");
                                        }
                                    }else{
                                        if(logo.length()==0){
                                            logo=split[i].trim().replace("\"","");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // After an error the logo is set to "group-title", which makes
                                    // the next segment enter the group branch.
                                    logo="group-title";
                                }
                            }else if(logo.toLowerCase().contains("group-title") || split[i].trim().toLowerCase().endsWith("group-title")){
                                try {
                                    if (split.length>i+1) {
                                        // The group text comes from the following segment when
                                        // there is one, with the attribute name and quotes
                                        // removed.
                                        groupTitle = split[i + 1].trim().replace("group-title", "").replace("\"", "").trim();
                                    }else{
                                        groupTitle = split[i].trim().replace("group-title", "").replace("\"", "").trim();
                                    }
                                    // Removes the "group-title" suffix that splitting on "=" left
                                    // on the logo value.
                                    logo=logo.replace("group-title","").trim();
                                    iptv.setLogo(logo);

                                    // The text after the group value's comma is the channel title,
                                    // so "Filmes",Titulo gives group Filmes and title Titulo.
                                    String temp[]= groupTitle.split(",");
                                    if(temp.length>=0) {
                                        iptv.setGroupTitle(temp[0].trim());
                                    }
                                    if(temp.length<1){
                                        continue;
                                    }
                                    // Without a comma temp has one element, so this throws and the
                                    // catch continues with the group already set and the title
                                    // left undefined.
                                    iptv.setTitulo(temp[1].trim());
                                } catch (Exception e) {
                                    //sem campos de identificação completos, seguir para o proximo atributo
                                    e.printStackTrace();
                                    continue;
                                }
                                // Once group and title are set, the remaining segments are
                                // ignored.
                                break;
                            }

                        }
                        //remover cabeçalhos de tag #EXTINF
                        if(logo.trim().length()==0&groupTitle.trim().length()==0){
                            // Fallback when neither logo nor group was found: the title is the
                            // line without its #EXTINF header, tvg-logo=, quotes and commas.
                            // Example: #EXTINF:-1,Canal 1 gives Canal 1.
                            String titulo= line.trim().replace("#EXTINF:-1","")
                                    .replace("#EXTINF:-0","")
                                    .replace("#EXTINF:","")
                                    .replace("tvg-logo=","")
                                    .replace("\"","")
                                    .replace(",","").trim();
                            iptv.setTitulo(titulo);
                            //aqui significa que a lista é apenas gerenciavel pela tag #EXTINF:
                            iptv.setGroupTitle(getResources().getText(R.string.indefinido).toString());
                            iptv.setLogo("");
                        }

                        // Marks that this entry is waiting for its link line.
                        primeiroRegistroFeito=true;

                    }
                    // Lines between the #EXTINF and its link that do not start with "http", such
                    // as other # directives or blank lines, are skipped; a second #EXTINF before
                    // any link replaces the pending entry.
                    if(primeiroRegistroFeito){
                        if (lineStart.equals("http")&primeiroRegistroFeito) {
                            primeiroRegistroFeito=false;
                            // The link line is stored untrimmed and the entry is added to the list
                            // only at this point, so an #EXTINF without a following link is
                            // dropped.
                            iptv.setLink(line);
                            IPTVarray.add(iptv);
                            primeiroRegistroFeito=false;
                        }
                    }

                } catch (Exception e) {//ignorar a exceção,e pular para a proxima linha da lista
                    e.printStackTrace();
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            Gson gson = new Gson();

            finalJSon = gson.toJson(IPTVarray);

            // Closing the reader also closes the stream it wraps.
            bufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An input with no complete entries, such as an HTML page, yields "[]".
        return finalJSon;

    }
    //baixa o conteúdo do link, seguindo até dois redirecionamentos
    public String getDataHttpUriConnection(String urlResolve) {
        // Downloads the playlist and converts it with inputStreamToString, following at most two
        // redirects by hand through the Location header and letting the connection follow any
        // further ones itself.
        String response = "";
        HttpURLConnection urlConnection =null;
        URL url = null;
        try {
            url = new URL( urlResolve.trim());
            urlConnection = (HttpURLConnection) url.openConnection();
            // Automatic redirects are off so the Location header of the first response can be read
            // here.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(4000);
            urlConnection.connect();
            //verificar se o header Location indica um redirecionamento
            if(urlConnection.getHeaderField("Location")!=null) {
                // First hop: a Location on the first response is opened as a new connection with
                // the same settings.
                URL urlTemp = new URL(urlConnection.getHeaderField("Location"));
                urlConnection.disconnect();
                urlConnection = (HttpURLConnection) urlTemp.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(4000);
                urlConnection.connect();
            }

            // Second hop: the third connection follows any further redirects automatically.
            // Example: A redirects to B and B to C, so C is opened with automatic following and
            // its body is read.
            if(urlConnection.getHeaderField("Location")!=null) {
                URL urlTemp = new URL(urlConnection.getHeaderField("Location"));
                urlConnection.disconnect();
                urlConnection = (HttpURLConnection) urlTemp.openConnection();
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.setUseCaches(false);//NÃO TENTAR BUSCAR COMO CACHE
                urlConnection.setConnectTimeout(3000);
                urlConnection.setRequestProperty("Content-Type", "text; charset=utf-8");
                InputStream in = urlConnection.getInputStream();
                response = inputStreamToString(in);
            }else{
                // Without a second redirect, the body of the current connection (the original or
                // the first target) is read.
                InputStream in = urlConnection.getInputStream();
                response = inputStreamToString(in);
            }

        } catch (IOException e) {
            // On an IOException the response stays empty, which the calling task treats as no
            // list.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            e.printStackTrace();

        }
        // The connection is released after the body has been fully read by inputStreamToString.
        if (urlConnection != null) {
            urlConnection.disconnect();//termina sessão http
        }
        return response;

    }
    //esse método será usado para seguir o redirecionamento do link e obter o codigo de resposta

    public static int responseCodeAfterRedirect(String url) {
        // Opens the link without following redirects, then sends a HEAD request to its Location
        // and returns that status code, with 9 for a missing or short Location and 3 when the
        // second status cannot be read.
        int resp;
        String locationIn;
        HttpURLConnection connection =null;
        try {

            URL urlTemp = new URL( url);
            connection = (HttpURLConnection) urlTemp.openConnection();
            // Automatic redirects are off so the Location header of the first response can be
            // read.
            connection.setInstanceFollowRedirects(false);

            int timeoutConnection = 3000;
            connection.setConnectTimeout(timeoutConnection);
            int timeoutSocket = 3000;
            connection.setReadTimeout(timeoutSocket);
            // The first request uses the default method with 3000 ms connect and read timeouts;
            // only its headers are used.
            connection.connect();

            locationIn = connection.getHeaderField("Location");

        } catch (IOException e) {
            connection.disconnect();
            e.printStackTrace();
            // After a connection error the location is empty, so the result becomes 9.
            locationIn = "";
        }

        // A Location of 10 characters or fewer is not followed and the result is 9.
        if(locationIn.length()>10){//consultando se é redirecionado novamente

            try {
                connection.disconnect();
                URL urlIn = new URL(locationIn);
                connection = (HttpURLConnection) urlIn.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The target is not followed further; its own status code, including another 3xx, is
            // returned as is.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);//NÃO TENTAR BUSCAR COMO CACHE

            try {
                connection.setRequestMethod("HEAD");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            // The HEAD probe allows 4000 ms to connect and 3000 ms to read.
            int timeoutConnection = 4000;
            connection.setConnectTimeout(timeoutConnection);
            int timeoutSocket = 3000;
            connection.setReadTimeout(timeoutSocket);

            try {
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                resp = connection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                // 3 marks a target whose status could not be read; callers map it to offline
                // ("3").
                resp=3;
            }
        } else {
            resp=9;
        }
        // Releases whichever connection is current: the first one or the HEAD probe.
        connection.disconnect();//termina conecção de leitura de dados(sessão IP TCP)
        return resp;

    }

                //requisitando permicao de escrita para storage android
                private void askPermissionAndWriteFile()
                {
                    // Asks for write access to external storage with request code 100.
                    askPermission(100,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                //requisitando permicao de leitura para storage android
                private void askPermissionAndReadFile()
                {
                    // Asks for read access to external storage with the same request code 100, so
                    // a result callback cannot tell the two requests apart by code.
                    askPermission(100,Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                //solicita a permissão informada quando ainda não concedida (Android M ou superior)
                private boolean askPermission(int requestId, String permissionName) {

                    // Before Android M permissions are granted at install time, so the method
                    // returns true without asking.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        //check permission
                        int permissionCheck = ActivityCompat.checkSelfPermission(this.getActivity(), permissionName);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED  ) {
                            // The request is asynchronous: false only means the dialog was
                            // requested, and the user's answer arrives later through the
                            // fragment's permission result callback.
                            this.requestPermissions(new String[]{permissionName}, requestId);
                            return false;
                        }
                    }
                    return true;
                }


}
