/*
 * Downloads one file from a given link into the IPTV_DONLOAD folder on external storage and
 * reports the outcome on a button supplied by the caller. The constructor stores the views, link
 * and file name and immediately starts the inner DownloadingTask, so it must be called on the main
 * thread after those views exist. The background step writes the body in 1 KB chunks and updates
 * the progress bar and the shared Util.Porcentagem value. onPostExecute uses outputFile to show
 * success or failure, and after a failure it enables the button again three seconds later.
 */
package com.vr.testelistaiptv;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private static final String TAG = "Download Task";
    private Context context;
    private Button buttonText;
    private ProgressBar ProgressDownload;
    private String downloadUrl = "" , downloadFileName = "";
    private TextView textViewPorcent;

    /**
     * downloadDirectory is the folder name that doInBackground appends to the external storage
     * directory.
     */
    public  class Utils {

        public final static String downloadDirectory = "IPTV_DONLOAD";
        public final static String mainUrl = "http://androhub.com/demo/";
        public final static String downloadVideoUrl = "http://androhub.com/demo/demo.mp4";
        public final static String downloadDocUrl = "http://androhub.com/demo/demo.doc";
        public final static String downloadMp3Url = "http://androhub.com/demo/demo.mp3";
        public final static String downloadZipUrl = "http://androhub.com/demo/demo.zip";
        public final static String downloadPdfUrl = "http://androhub.com/demo/demo.pdf";
    }

    /**
     * All fields are assigned before execute, because the task reads them as soon as it starts.
     * Each construction starts a new download.
     */
    public DownloadTask(Context context, Button buttonText,ProgressBar ProgressDownload,TextView textViewPorcent, String downloadUrl , String downloadFileName) {
        this.context = context;
        this.buttonText = buttonText;
        this.downloadUrl = downloadUrl;
        this.textViewPorcent = textViewPorcent;
        this.downloadFileName= downloadFileName;
        this.ProgressDownload = ProgressDownload;
        // Plain execute uses the serial executor, so a second DownloadTask waits until the first
        // one finishes.
        new DownloadingTask().execute();
    }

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
    private class DownloadingTask extends AsyncTask<Void, Void, Void> {

        File downloadStorage = null;
        File outputFile = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            buttonText.setEnabled(false);
            buttonText.setTextColor(Color.BLACK);
            buttonText.setText("Download iniciado");
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // outputFile is non-null only when the background loop finished without an
                // exception.
                if (outputFile != null) {
                    buttonText.setEnabled(true);
                    buttonText.setTextColor(Color.parseColor("#1F5F3A"));
                    buttonText.setText("Download completo");
                } else {
                    buttonText.setText("Falha no download");

                    // Handler() binds to the main looper because onPostExecute runs there. The
                    // button stays disabled with the failure text for 3000 ms and then offers a
                    // retry.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            buttonText.setEnabled(true);
                            buttonText.setText("Fazer download novamente");
                        }
                    }, 3000);
                    Log.e(TAG, "Download Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                buttonText.setTextColor(Color.RED);
                buttonText.setText("Falha no download");

                //Change button text if exception occurs
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        buttonText.setEnabled(true);
                        buttonText.setText("Fazer download novamente");
                    }
                }, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

            }
            super.onPostExecute(result);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                urlConnection = (HttpURLConnection) url.openConnection();//Open Url Connection
                urlConnection.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                urlConnection.connect();//connect the URL Connection

                //If Connection response is not OK then show Logs
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + urlConnection.getResponseCode()
                            + " " + urlConnection.getResponseMessage());

                }

                publishProgress();


                //Get File if SD card is present
                if (new CheckForSDCard().isSDCardPresent()) {

                    // Without mounted storage, the toast is posted to the main thread and
                    // downloadStorage stays null. exists() then throws, and the catch ends the run
                    // as a failure.
                    downloadStorage = new File(Environment.getExternalStorageDirectory() + "/" + Utils.downloadDirectory);
                } else
                {
                    // A toast needs the main thread; this runs on a worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                //If File is not present create directory
                if (!downloadStorage.exists()) {
                    downloadStorage.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                // The file name must resolve to a file directly inside the folder; otherwise an
                // IOException is thrown and the run fails.
                File targetFile = new File(downloadStorage, downloadFileName);
                if (!targetFile.getCanonicalPath().startsWith(downloadStorage.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + downloadFileName);
                }
                outputFile = targetFile;//Create Output file in Main File

                //Create New File if not present
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                InputStream is = urlConnection.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int bufferLength = 0;//init length

                int totalFileSize = urlConnection.getContentLength();

                // getContentLength returns -1 when the length is unknown. The fallback keeps the
                // divisor positive.
                if (totalFileSize < 0){
                    totalFileSize = 60000;
                }

                int totalFileDownloaded = 0;
                ProgressDownload.setProgress(0);
                ProgressDownload.setMax(100);
                while ((bufferLength = is.read(buffer)) != -1) {
                    totalFileDownloaded = totalFileDownloaded + bufferLength;
                    // Long math, so large files do not overflow; 30000 of 60000 bytes gives 50 and
                    // fractions are truncated.
                    ProgressDownload.setProgress( (int) ((totalFileDownloaded * 100L) / totalFileSize) );
                    // The division happens in long before the conversion, so the fraction is lost:
                    // 20000 of 60000 bytes stores 33.0, not 33.3. The value is published through
                    // Util.Porcentagem.
                    float porcent = (totalFileDownloaded * 100L) / totalFileSize;
                    fos.write(buffer, 0, bufferLength);//Write new file
                    Util.Porcentagem = porcent;
                }
                ProgressDownload.setProgress(100);
                //close all connection and stuff
                fos.close();
                is.close();
                urlConnection.disconnect();

            } catch (Exception e) {
                //Read exception if something happened
                e.printStackTrace();
                // The stream is closed before the connection is dropped. A failure while closing
                // is only printed.
                try {
                    if (fos != null) fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Cleared so that onPostExecute takes the failure branch.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }
            return null;
        }
    }
}
