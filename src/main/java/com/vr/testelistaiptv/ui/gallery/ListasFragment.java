/*
 * Lists the files in the Listas_iptv folder of external storage, each labelled as tested or not
 * tested. onCreateView loads an optional banner, creates the folder, shows the progress bar and
 * starts AsyncCallWS_GET_LISTA_FILE. That task scans the folder and reads each file off the main
 * thread, then in onPostExecute hides the bar, binds the collected entries to the ListView and
 * opens ActivityIPTV for a tapped one. The task reads the folder path from the fileDir field, so
 * fileDir must be set before the task starts.
 */
package com.vr.testelistaiptv.ui.gallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vr.testelistaiptv.ActivityIPTV;
import com.vr.testelistaiptv.FileClass;
import com.vr.testelistaiptv.ListAdapterListasFilesTXT;
import com.vr.testelistaiptv.R;
import com.vr.testelistaiptv.Util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ListasFragment extends Fragment {

    private GalleryViewModel galleryViewModel;
    ListAdapterListasFilesTXT listAdapterTXT;
    ListView ListviewListasTXT;
    ProgressBar progressBarActivityIPTVSalvos;
    String fileDir = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_listas, container, false);
        try {
            final String ADUNITID = "YOUR_LISTAS_BANNER_AD_UNIT_ID";
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(ADUNITID);
            mAdView = root.findViewById(R.id.adViewListasSalvas);
            AdRequest mAdRequest = new AdRequest.Builder()
                    .build();
            // The banner request is built every time but sent only when Util.Adworks is true; any
            // error while setting up ads is printed and the list still loads.
            if (Util.Adworks)
                mAdView.loadAd(mAdRequest);
        } catch (Exception err) {
            err.printStackTrace();
        }
            /// fim ads

        ListviewListasTXT = root.findViewById(R.id.ListviewListasSalvas);
        progressBarActivityIPTVSalvos = root.findViewById(R.id.progressBarActivityIPTVSalvos);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Listas_iptv/");
        // mkdirs also creates missing parents; its result is ignored, so the scan runs even if the
        // folder already existed or could not be made.
        file.mkdirs();
        fileDir = file.getAbsolutePath();
        // The bar is hidden again in onPostExecute, or below if starting the task throws.
        exibirProgress(true);
        try {
            startMyTask(new AsyncCallWS_GET_LISTA_FILE(), new String[]{fileDir});
        } catch (Exception err) {
            exibirProgress(false);
            err.printStackTrace();
        }

        return root;
    }


    /**
     * doInBackground returns null; the scanned entries travel through listaFile instead, which
     * onPostExecute reads only after the background work has finished.
     */
    public class AsyncCallWS_GET_LISTA_FILE extends AsyncTask<String, String, String> {


        List<FileClass> listaFile = new ArrayList<FileClass>();

        @Override
        protected String doInBackground(String... params) {

            File currentLocation = new File(fileDir);

            // The title and the progress bar belong to the main thread, so they are changed there.
            final Activity activity = getActivity();
            try {
                if (!currentLocation.canRead())
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setTitle(activity.getTitle() + " (inaccessible)");
                        }
                    });

                // File.list returns null when the path is not a readable directory; listaFile then
                // stays empty and an empty list is shown.
                String[] fList = currentLocation.list();

                if (fList != null)
                    for (String file : fList) {
                        // Dot-prefixed names are skipped; any other entry, subfolders included,
                        // becomes a FileClass whose status comes from reading that file.
                        if (!file.startsWith(".")) {
                            FileClass fileClass = new FileClass();
                            fileClass.setTituloFile(file);
                            fileClass.setStatus(GetStatus(file));
                            listaFile.add(fileClass);
                        }
                    }

            } catch (Exception err) {
                // After an exception doInBackground still returns normally, so onPostExecute runs
                // with the entries gathered so far.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exibirProgress(false);
                    }
                });
                err.printStackTrace();
            }

            return null;
        }

        /**
         * Joins the kept text of every line of the named file and returns a localized label: the
         * not-tested one if the text contains "not tested" or "não testado" in any letter case,
         * otherwise the tested one.
         */
        private String GetStatus(String nomeFileArquivoTeste) {
            StringBuilder nota = new StringBuilder();
            // This local fileDir shadows the field and rebuilds the same Listas_iptv path from the
            // storage root.
            File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File fileExterno = new File(fileDir.getAbsolutePath() + "/Listas_iptv/" + nomeFileArquivoTeste);
            try {
                FileInputStream fstream = new FileInputStream(fileExterno);
                // Get the object of DataInputStream
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                try {
                    // For example, the line "#not tested" adds "not tested", a one-character line
                    // adds nothing, and a 500-character line keeps only its characters 1 to 299.
                    while ((strLine = br.readLine()) != null) {
                        // up to 300 characters of each line, skipping the first one
                        if (strLine.length() > 1)
                            nota.append(strLine.substring(1, Math.min(300, strLine.length())));
                    }
                    br.close();
                } catch (IOException e) {
                    // A read error throws away the text gathered so far, so the file is then
                    // labelled as tested.
                    nota = new StringBuilder();
                    e.printStackTrace();
                }

            } catch (FileNotFoundException err) {
                // A file that cannot be opened leaves nota empty, which also gives the tested
                // label.
                err.printStackTrace();
            }
            if (nota.toString().toLowerCase().indexOf("not tested") >= 0 ||
                    nota.toString().toLowerCase().contains("não testado"))
            {//status=Nao testado
                nota = new StringBuilder();
                nota.append(getContext().getResources().getText(R.string.naotestado).toString());
            }
            else
            {
                nota = new StringBuilder();
                nota.append(getContext().getResources().getText(R.string.testados).toString());
            }

            return nota.toString();
        }

        @Override
        protected void onPostExecute(String aResult) {
            exibirProgress(false);
            listAdapterTXT = new ListAdapterListasFilesTXT(getActivity(), listaFile);
            ListviewListasTXT.setAdapter(listAdapterTXT);
            ListviewListasTXT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ActivityIPTV.class);
                    // Only the bare file name goes out as "path"; position indexes listaFile, the
                    // same list given to the adapter.
                    intent.putExtra("path", listaFile.get(position).getTituloFile());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so the
     * thread pool is requested explicitly to let this task run alongside others.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startMyTask(AsyncTask asyncTask, String[] params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }

    /**
     * GONE also removes the bar from the layout, so the list can take its space.
     */
    private void exibirProgress(boolean exibir) {
        progressBarActivityIPTVSalvos.setVisibility(exibir ? View.VISIBLE : View.GONE);

    }

}
