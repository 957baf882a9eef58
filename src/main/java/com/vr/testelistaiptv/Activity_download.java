/*
 * Downloads a video from the link passed in the launching intent into a folder on external
 * storage, showing progress, free space and the outcome on screen. onCreate reads the "Url" and
 * "nome" extras, wires both buttons and requests banner and rewarded ads. The download button
 * starts a DownloadingTask on the thread pool with the trimmed link and title. The task resolves
 * one redirect, writes the body in 1 KB chunks and checks the shared cancelDonload flag after each
 * chunk; the cancel button sets that flag. onPostExecute uses the flag and outputFile to choose
 * between the cancelled, completed and failed states, and makes the shown path open the player
 * screen.
 */
package com.vr.testelistaiptv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Activity_download extends AppCompatActivity implements RewardedVideoAdListener {
    private static final String TAG = "Download Task";
    /**
     * Kept as a field so the anonymous click listeners and the inner task can pass the activity
     * wherever a Context is needed.
     */
    Context context = this;
    Button btnDownload, CancelarDonload;
    ProgressBar ProgressDownload;
    TextView textViewTotalFileSize,textViewPorcent,textViewMomoryDisponivel,textViewPath,textViewFileName;

    /**
     * Bytes read so far in the current download. It is a float so that count * 100 / fileSize
     * keeps its fraction, and it is reset to 0 before each read loop.
     */
    float count = 0;
    /**
     * Last computed percentage. Only the background loop writes it.
     */
    float porcentagemT = 0;
    /**
     * Shared between the UI thread and the task: the cancel button sets it, each new download
     * clears it, and both the read loop and onPostExecute read it.
     */
    boolean cancelDonload = false;
    /**
     * Built by doInBackground from the title and read by onPostExecute to show the saved file's
     * full path.
     */
    String downloadFileName = "";

    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);



        btnDownload = findViewById(R.id.download);
        CancelarDonload = findViewById(R.id.CancelarDonload);
        ProgressDownload =  findViewById(R.id.ProgressDownload);

        textViewTotalFileSize = findViewById(R.id.textViewTotalFileSize);
        textViewPorcent = findViewById(R.id.textViewPorcent);
        textViewMomoryDisponivel = findViewById(R.id.textViewMomoryDisponivel);
        textViewPath = findViewById(R.id.textViewPath);
        textViewFileName = findViewById(R.id.textViewFileName);
        textViewPath.setText("");

        Intent intent = getIntent();
        // If either extra is missing, the trim calls in the download click throw inside the try
        // there, the exception is only printed, and no task starts.
        final String url = intent.getStringExtra("Url");
        final String titulo = intent.getStringExtra("nome");

        textViewFileName.setText(titulo);

        // The rewarded ad is requested up front so it may already be loaded when a download
        // completes.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");//banner
            mAdView = findViewById(R.id.adViewDonload);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Ads are requested only while the shared Util.Adworks flag is set. Any exception in
            // this block is printed and the screen carries on without a banner.
            if (Util.Adworks == true) {
                mAdView.loadAd(adRequest);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        // Free internal space, already formatted as text by Util.
        textViewMomoryDisponivel.setText(Util.getAvailableInternalMemorySize());

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Offline guard. It shows a plain toast and a custom toast with the no-network
                // icon, calls Util.havenet, and returns before any state changes.
                if (!Util.IsConnect){
                    Toast.makeText(context,getResources().getText(R.string.erroNet), Toast.LENGTH_LONG).show();

                    LayoutInflater inflater = getLayoutInflater();

                    // Inflate the custom toast layout
                    View toastLayout = inflater.inflate(
                            R.layout.custom_toast,
                            findViewById(R.id.custom_toast_container));

                    TextView toastTextView = toastLayout.findViewById(R.id.textToast);

                    ImageView imageViewIcoToast = toastLayout.findViewById(R.id.imageViewIcoToast);

                    // set a message
                    imageViewIcoToast.setImageResource(R.drawable.ico_sem_net);
                    toastTextView.setText(getResources().getText(R.string.erroNet));

                    // Toast...
                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastLayout);
                    toast.show();
                    Util.havenet(context);
                    return;
                }


                // Cleared before each start so that a cancel from an earlier run does not stop the
                // new download at its first chunk.
                cancelDonload = false;

                // The button stays disabled while the task runs; onPostExecute enables it again on
                // every outcome.
                btnDownload.setEnabled(false);
                btnDownload.setTextColor(Color.BLACK);
                btnDownload.setText(getResources().getText(R.string.Download_iniciado));

                try {
                    // Index 0 is the link and index 1 is the title, which is the order
                    // doInBackground reads from arg0.
                    startMyTask(new DownloadingTask(), new String[]{url.trim(), titulo.trim()});

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        CancelarDonload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag. The task stops after writing its current chunk, and
                // onPostExecute then resets the progress display.
                cancelDonload = true;
            }
        });


    }

    /**
     * isSDCardPresent returns true only when the external storage state equals MEDIA_MOUNTED.
     */
    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            if (Environment.getExternalStorageState().equals(

                    Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }
    }


   /**
    * Requests the next rewarded ad. It is called only from onCreate, so each screen instance loads
    * one ad.
    */
   private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());
    }
    /**
     * Takes the link and the title as parameters. Its fields carry state from doInBackground to
     * onPostExecute, and a non-null outputFile at the end means the loop ended without an
     * exception.
     */
    private class DownloadingTask extends AsyncTask<String, String, Void> {

        File downloadStorage = null;
        File outputFile = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;

        @Override
        protected void onPostExecute(Void result) {
            try {

                // Both this block and the next can run. A cancelled download still has outputFile
                // set, so it also reaches the cancel toast below.
                if (cancelDonload) {
                    ProgressDownload.setProgress(0);
                    textViewPorcent.setText("0.0 %");
                    btnDownload.setEnabled(true);
                    btnDownload.setText(getResources().getText(R.string.iniciar_Download));
                    textViewPath.setText("");
                }
                // outputFile is still set after a cancel, because the loop is left with break and
                // not by an exception. The partly written file is kept.
                if (outputFile != null) {

                    btnDownload.setEnabled(true);
                    btnDownload.setTextColor(Color.parseColor("#1F5F3A"));
                    if (!cancelDonload) {
                        btnDownload.setText(getResources().getText(R.string.Download_completo));
                    }

                    LayoutInflater inflater = getLayoutInflater();

                    // Inflate the custom toast layout
                    View toastLayout = inflater.inflate(
                            R.layout.custom_toast,
                            findViewById(R.id.custom_toast_container));

                    TextView toastTextView = toastLayout.findViewById(R.id.textToast);

                    if (cancelDonload) {
                        toastTextView.setText(getResources().getText(R.string.Download_cancelado_sucesso));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastLayout);
                        toast.show();
                    } else {

                        //Anuncio;
                        if (mRewardedVideoAd.isLoaded() == true && Util.Adworks == true) {
                            mRewardedVideoAd.show();
                        }
                        // downloadStorage is non-null here, because outputFile was built inside it.
                        textViewPath.setText(downloadStorage.getAbsolutePath() + "/" + downloadFileName);
                        toastTextView.setText(getResources().getText(R.string.aviso_completo_sucesso));
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastLayout);
                        toast.show();
                    }

                } else {
                    // This branch is reached when the catch in doInBackground cleared outputFile.
                    btnDownload.setText(getResources().getText(R.string.falhaDownload));
                    textViewPath.setText("");
                }

                // The listener is set on every outcome. A tap opens Activity_EscPlay with the
                // shown text as "Url", and that text is empty after a cancel or a failure.
                textViewPath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Activity_EscPlay.class);
                        intent.putExtra("Url", textViewPath.getText());
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // The second setText replaces the retry text, so after an exception the button is
                // enabled, red and shows the failure text.
                e.printStackTrace();
                btnDownload.setEnabled(true);
                btnDownload.setText(getResources().getText(R.string.download_novamente));
                btnDownload.setTextColor(Color.RED);
                btnDownload.setText(getResources().getText(R.string.falhaDownload));
            }


            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // Cleared at the start so a name from an earlier run never reaches onPostExecute.
            downloadFileName = "";
            try {

                // resolve the real file location from the redirect
                String fileUrl = "";

                HttpURLConnection connection = (HttpURLConnection) new URL(arg0[0]).openConnection();
                // Redirects are not followed so the Location header can be read. The actual
                // download goes to that address, or to the link itself when there is no Location
                // header.
                connection.setInstanceFollowRedirects(false);
                // In milliseconds: 4 s to connect and 3 s to read. They apply only to this
                // redirect probe.
                connection.setConnectTimeout(4000);
                connection.setReadTimeout(3000);
                connection.connect();

                String newUrl = connection.getHeaderField("Location");

                connection.disconnect();


                // Example: a link that answers 302 with a Location header downloads from that
                // address, while a link that answers 200 is downloaded as given. Only one hop is
                // resolved here; the second connection follows further redirects by default.
                fileUrl = newUrl != null ? newUrl : arg0[0];

                //Create URL
                URL url = new URL(fileUrl);
                // file name is the title plus the extension found in it, .mp4 by default
                if (arg0[1].toLowerCase().contains(".mp4")) {
                    // The whole title is kept, so "Show.MKV" becomes "Show.MKV.mkv". The checks
                    // run in this order, so a title that contains both ".mp4" and ".mkv" gets
                    // ".mp4".
                    downloadFileName = arg0[1] + ".mp4";
                }else if(arg0[1].toLowerCase().contains(".mkv")) {
                    downloadFileName = arg0[1] + ".mkv";
                }else if(arg0[1].toLowerCase().contains(".avi")) {
                    downloadFileName = arg0[1] + ".avi";
                }else if(arg0[1].toLowerCase().contains(".flv")) {
                    downloadFileName = arg0[1] + ".flv";
                }else if(arg0[1].toLowerCase().contains(".mov")) {
                    downloadFileName = arg0[1] + ".mov";
                }else if(arg0[1].toLowerCase().contains(".wmv")) {
                    downloadFileName = arg0[1] + ".wmv";
                }else {
                    downloadFileName = arg0[1] + ".mp4";
                }

                //Open Url Connection
                urlConnection = (HttpURLConnection) url.openConnection();
                // The connect timeout is 7 s. No read timeout is set on this connection.
                urlConnection.setRequestMethod("GET");

                //define time out
                urlConnection.setConnectTimeout(7000);

                urlConnection.connect();

                //Check Connection is successful(200) or not
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage());
                }

                if (new CheckForSDCard().isSDCardPresent()) {

                    // downloadStorage is assigned only when external storage is mounted. Otherwise
                    // exists() below throws and the download ends as a failure.
                    downloadStorage = new File(Environment.getExternalStorageDirectory() + "/IPTV_DONLOAD");

                }
                if (!downloadStorage.exists()) {
                    downloadStorage.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                File targetFile = new File(downloadStorage, downloadFileName);
                // The title must resolve to a file directly inside the folder. A name that escapes
                // it, for example one containing "../", throws and ends as a failure.
                if (!targetFile.getCanonicalPath().startsWith(downloadStorage.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + downloadFileName);
                }
                outputFile = targetFile;

                // An existing file of the same name is truncated when the FileOutputStream opens
                // it.
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                InputStream is = urlConnection.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int bufferLength = 0;//init length

                //bytes downloaded
                count = 0;
                // getContentLength gives -1 when the server sends no length, and no fallback is
                // applied here.
                int fileSize = urlConnection.getContentLength() ;//file length

                // The bar works on a 0 to 100 scale, matching the percentage computed in the loop.
                ProgressDownload.setProgress(0);
                ProgressDownload.setMax(100);

                while ((bufferLength = is.read(buffer)) != -1) {
                    count = count+bufferLength;
                    try {


                        // Example: 1024 bytes read of 3000 gives 34.133..., which the format on
                        // the next line shows as "34.1".
                        porcentagemT = (count * 100) / fileSize;

                        fos.write(buffer, 0, bufferLength);//Write new file

                        // String.format follows the default locale and may produce "34,1". The
                        // replace below turns this into "34.1" so Float.valueOf can parse it, and
                        // the int cast gives 34.
                        final String strPorcent = String.format("%.1f",porcentagemT);

                        // The TextViews are changed on the UI thread. fileSize / 1048576 is
                        // integer division, so 5,500,000 bytes shows "5 MB" and anything under 1
                        // MiB shows "0 MB".
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textViewPorcent.setText(strPorcent+" %");
                                textViewTotalFileSize.setText( (fileSize / 1048576) + " MB");
                            }
                        });

                        try {

                            float porcentFloat = Float.valueOf(strPorcent.replace(",","."));
                            ProgressDownload.setProgress( (int) porcentFloat );

                        }catch ( NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }catch (IOException e) {
                        // A failed write ends the download as a failure.
                        throw e;
                    }catch (Exception e) {
                        // Exceptions other than IOException are printed, and the loop continues
                        // with the next chunk.
                        e.printStackTrace();
                    }

                    // Checked after each chunk is written, so a cancel leaves a partial file and
                    // the task ends normally.
                    if (cancelDonload == true) {
                        break;
                    }
                }

                // Reached both on completion and on cancel. On cancel, onPostExecute sets the bar
                // back to 0.
                ProgressDownload.setProgress(100);
                //close all connection and stuff
                fos.close();
                is.close();
                urlConnection.disconnect();
            }
            catch (Exception e) {
                //Read exception if something happened
                e.printStackTrace();
                // On failure the connection is dropped and the file stream is closed. outputFile
                // is then cleared so onPostExecute shows the failure text.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                outputFile = null;
                Log.e(TAG, "Download Error Exception "+e.getMessage());
            }

            return null;
        }
    }

    /**
     * From Honeycomb on, the task runs on THREAD_POOL_EXECUTOR, so it does not queue behind other
     * AsyncTasks on the default serial executor. Older versions use plain execute.
     */
    private void startMyTask(AsyncTask asyncTask, String[] array) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, array);
        }else {
            asyncTask.execute(array);
        }
    }





    /**
     * All the rewarded-ad callbacks are empty, so ad events and rewards do not change this screen.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
