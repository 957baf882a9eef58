/*
 * Static helpers and shared state used across the app. They check connectivity through an HTTP
 * probe and the system connectivity service, both writing IsConnect. They also read and write
 * app-private and external-storage text files, turn an M3U playlist into a JSON array of IPTV
 * entries, format storage sizes, and show alert dialogs. GetAviso posts to a notice server whose
 * JSON reply may raise a dialog. Static fields carry values other classes set and read, such as
 * colarUrl, which MainActivity fills from the clipboard.
 */
package com.vr.testelistaiptv;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    /**
     * Probes a fixed web address with a GET, using 3-second connect and read timeouts, and returns
     * "1" only for a 2xx status and "0" otherwise. Redirects are not followed, so a 3xx reply also
     * gives "0". A failed connect leaves the code at 0, which also gives "0". IsConnect is reset
     * first and set true only on the 2xx path. Being blocking network I/O, this must run off the
     * Android main thread.
     */
    public static String ServidorOn (String Controle)
    {
        int Conexao = 0;
        IsConnect = false;
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) new URL("https://www.google.com/").openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        con.setInstanceFollowRedirects(false);
        con.setUseCaches(false);
        try {
            con.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        con.setConnectTimeout(3000);
        con.setReadTimeout(3000);

        try {
            con.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Conexao = con.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String Direcao = "0";
        if (Conexao != 0) {
            if (Conexao >= 200 && Conexao < 300) {
                // Tudo OK.
                IsConnect = true;
                Direcao = "1";
            } else if (Conexao >= 300 && Conexao < 400) {
                // Tratar novas tentativas com nova URL ...
                String newUrl = con.getHeaderField("Location");
            }
        }

        try {
            con.disconnect();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return Direcao;
    }

    /**
     * Returns the text after a "Descrição" marker up to the next "</span>", starting the cut 20
     * characters past the marker's start. An absent marker, or one at index 0, gives an empty
     * result because In_Sinopse must be above 0.
     */
    public static String Sinopse (String Texto)
    {
        int In_Sinopse,
                fim;

        String RetornoSinopse = "";

        In_Sinopse = Texto.trim().indexOf("Descrição");

        // fim is the end of the text, so the cut runs from 20 characters past the marker to the
        // end. If the marker sits less than 20 characters before the end, substring throws and
        // the result stays empty.
        fim = Texto.length();

        if (fim > 0 && In_Sinopse > 0) {
            try {
                RetornoSinopse = Texto.substring(In_Sinopse + 20, fim);
                // If no "</span>" follows, indexOf gives -1 and substring throws. The whole tail
                // from the first cut is then returned.
                RetornoSinopse = RetornoSinopse.substring(0, RetornoSinopse.trim().indexOf("</span>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return RetornoSinopse;
    }

    public static String servidor = "0";

    public static ArrayList<String> AssistidoList = new ArrayList<String>();

    public static int entrouTela = 0;

    public static String diretorioPadrao = "";

    public static StringBuilder jsonGroupTemp = new StringBuilder();

    public static float Porcentagem = 0;

    /**
     * Written by ServidorOn and havenet. havenet returns the earlier value when its lookup throws.
     */
    public static boolean IsConnect = false;

    public static Map<String, String> ListaArraytempSeries = new HashMap<>();

    public static boolean Adworks = true;

    /**
     * Writes conteudo to an app-private file, replacing earlier contents because the mode has no
     * append flag. The text uses the platform default charset. Errors are printed and swallowed,
     * so the caller cannot tell whether the write succeeded.
     */
    public static void gravar(Context contexto, String conteudo, String arquivo) {
        try {
            FileOutputStream saida = contexto.openFileOutput(arquivo,
                    Context.MODE_PRIVATE);
            OutputStreamWriter escritor = new OutputStreamWriter(saida);
            escritor.write(conteudo);
            escritor.flush();
            escritor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an app-private file line by line and joins the lines with no separator, so a file
     * holding "a" and "b" on two lines gives "ab". A missing or unreadable file gives an empty
     * string, or whatever was read before the error.
     */
    public static String ler(Context contexto, String arquivo) {
        StringBuffer buf = new StringBuffer("");
        try {
            FileInputStream entrada = contexto.openFileInput(arquivo);
            InputStreamReader leitor = new InputStreamReader(entrada);
            BufferedReader leitura = new BufferedReader(leitor);
            String str = leitura.readLine();
            while (str != null) {
                buf.append(str);
                str = leitura.readLine();
            }
            leitor.close();
            System.out.println("ok");
        } catch (IOException e) {
            System.out.println("Deu erro");
            e.printStackTrace();
        }

        return buf.toString();
    }

    /**
     * Writes Conteudo to a text file under Listas_iptv on external storage, creating the folder
     * first if needed. The name is a day_month_hour_minute_ prefix plus nomeLista, so two saves of
     * the same name within one minute write the same file and the second replaces the first.
     */
    public static void SalvaLista(String Conteudo, String nomeLista) {

        File diretorio = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Listas_iptv/");
        diretorio.mkdirs();

        Date hora = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_HH_mm_");
        String data = sdf.format(hora);

        // Every ".txt" in the name is removed, not only a trailing one, so "a.txt.txt" becomes "a"
        // before ".txt" is added back.
        String nomeArquivo = data + nomeLista.replace(".txt", "");

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Listas_iptv/" + nomeArquivo + ".txt");

        try {
            FileOutputStream os = new FileOutputStream(file);
            os.write(Conteudo.getBytes());
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like SalvaLista but under Share_iptv, naming the file "Share" plus nomeLista without
     * ".txt" plus an hour_minute_second suffix. The absolute path is returned even when the write
     * failed.
     */
    public static String ShareLista(String Conteudo, String nomeLista) {

        File diretorio = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Share_iptv/");
        diretorio.mkdirs();

        Date hora = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH_mm_ss");
        String data = sdf.format(hora);

        String nomeArquivo = nomeLista.replace(".txt", "") + data;

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Share_iptv/Share" + nomeArquivo + ".txt");

        try {
            FileOutputStream os = new FileOutputStream(file);
            os.write(Conteudo.getBytes());
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * Holds the dialog last built by Dialog, which is the one its OK button dismisses.
     */
    private static AlertDialog alerta;

    /**
     * Parses an M3U playlist file into a Gson JSON array of IPTV entries. Each #EXTINF line starts
     * a new entry whose title, group and logo come from its attributes. The next line whose
     * trimmed text begins with "http" becomes that entry's link and adds the entry to the list. An
     * #EXTINF with no link before the following #EXTINF is dropped. Later http lines are ignored
     * because IsTvLink is cleared. A missing or unreadable file gives an empty string.
     */
    public static String readFile(String MeuCaminho) {

        String json = "";
        File file = new File(MeuCaminho);

        IPTV iptv = new IPTV();

        FileInputStream fstream = null;
        try {
            fstream = new FileInputStream(file);
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;

            String StrSeguro = "";

            List <IPTV> listaIPTV = new ArrayList<IPTV>();

            boolean IsTvLink;

            IsTvLink = false;

            while ((strLine = br.readLine()) != null) {

                String Title;

                String StrLinha = "";

                try {
                    StrSeguro = strLine.trim();
                    // Lines of four characters or fewer leave StrLinha empty, so they never match
                    // "http". Lines starting "https" match too, since only four characters are
                    // compared.
                    if (StrSeguro.length() > 4) {
                        StrLinha = StrSeguro.trim().substring(0, 4);
                    }
                    if (strLine.contains("#EXTINF:")) {

                        iptv = new IPTV();

                        iptv.setTitulo("Indefinido");

                        // Attributes are split on "=". A line such as tvg-logo="x.png"
                        // group-title="News",Name splits into segments ending with "x.png"
                        // group-title and "News",Name. The segment after the one that ends with
                        // group-title holds the group and title, with or without a logo.
                        String Extinf[] = strLine.split("=");

                        iptv.setTituloFull(strLine.trim());

                        iptv.setLogo("");

                        String Grupo = "";
                        String Logo = "";
                        for (int A = 0; A < Extinf.length; A++) {
                            try {
                                if (Extinf[A].toLowerCase().contains(".jpg") || Extinf[A].toLowerCase().contains(".jpeg") || Extinf[A].toLowerCase().contains(".png") || Extinf[A].toLowerCase().contains(".bmp")) {
                                    try {
                                        Logo = Extinf[A].trim().replace("\"", "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (Logo.toLowerCase().contains("group-title") || (A > 0 && Extinf[A - 1].trim().toLowerCase().endsWith("group-title"))) {
                                    try {
                                        Grupo = Extinf[A].trim().replace("group-title", "").replace("\"", "").trim();
                                        Logo = Logo.replace("group-title", "").trim();
                                        iptv.setLogo(Logo);
                                        // Only the piece after the first comma becomes the title,
                                        // so "News,Name, HD" gives the title "Name".
                                        String Grupoarq[] = Grupo.split(",");
                                        if (Grupoarq.length> 0) {
                                            iptv.setGroupTitle(Grupoarq[0].trim());
                                        }
                                        if (Grupoarq.length > 1) {
                                            iptv.setTitulo(Grupoarq[1].trim());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // With neither a logo nor a group found, known prefixes, quotes and commas
                        // are stripped instead: #EXTINF:-1,Channel gives the title Channel and the
                        // group Indefinido.
                        if (Logo.trim().length() == 0 && Grupo.trim().length() == 0) {
                            Title = strLine.trim().replace("#EXTINF:-1", "").replace("#EXTINF:-0", "").replace("#EXTINF:", "").replace("tvg-logo=", "").replace("\"","").replace(",", "").trim();
                            iptv.setTitulo(Title);
                            iptv.setGroupTitle("Indefinido");
                            iptv.setLogo("");
                        }

                        IsTvLink = true;

                    } //-->>  if (strLine.contains("#EXTINF:")) {

                    try {

                        // The link is stored untrimmed, so it keeps any surrounding whitespace
                        // from the file.
                        if (StrLinha.equals("http") && IsTvLink) {

                            IsTvLink = false;

                            iptv.setLink(strLine);

                            listaIPTV.add(iptv);


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                } //-- Catch principal ---------------------------------------------------------------

            }

            // The list is serialised even when empty, giving "[]" for a file with no complete
            // entries.
            try {
                Gson gson = new Gson();
                json = gson.toJson(listaIPTV);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Close the input stream
            br.close();
            in.close();
            fstream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Builds and shows a message dialog whose one button dismisses it. As an AlertDialog, it needs
     * a context that can host a window, such as an Activity.
     */
    public static void Dialog(String TITULO, String MENSAGEM, Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(TITULO);
        builder.setMessage(MENSAGEM);
        builder.setPositiveButton("-> OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alerta.dismiss();
            }
        });
        alerta = builder.create();
        alerta.show();
    }

    /**
     * Free bytes on the data partition are available blocks times block size, computed in long and
     * passed to formatSize.
     */
    static public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize);
    }

    /**
     * Uses the total block count instead, so the figure is the partition's full size.
     */
    static public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Values of 1024 or more are divided by 1024 and labelled " KB". If the result is still at
     * least 1048576, it is divided by that and labelled " GB". Smaller values give "0 KB". For
     * example, 68719476736 gives 67108864, which then gives "64 GB".
     */
    static public String formatSize(long size) {
        String suffix;

        if (size >= 1024) {
            if (size >= 1024) {
                size /= 1024;
                suffix = " KB";
            } else {
                suffix = null;
            }
            if (size >= 1048576) {
                size /= 1048576;
                suffix = " GB";
            }
        } else {
            size /= 1024;
            suffix = " KB";
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Dots go in every three digits from the right, so 1234567 becomes "1.234.567".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, '.');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }


    /**
     * Reports whether the active network is connected or connecting and stores the answer in
     * IsConnect. With no active network the result is false. If the lookup throws, IsConnect keeps
     * its earlier value and that is returned.
     */
    static public boolean havenet(Context ctx) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);


            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            IsConnect = networkInfo != null && networkInfo.isConnectedOrConnecting();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return IsConnect;
    }

    /**
     * Set true when a notice reply has content. It goes back to false on a request error, on
     * Cancel, or on OK with no address.
     */
    private static boolean mostrarAviso = false;

    private static RequestQueue queue;

    /**
     * Address of the notice server that GetAviso posts to.
     */
    public static String urlAviso = "https://avisos.example/avisoApp.php";

    /**
     * Posts the app's package name as the parameter pack to urlAviso. A reply with more than four
     * non-blank characters is parsed as an Aviso, and a dialog is shown if its title is non-empty.
     * OK opens the notice's address when there is one and otherwise closes the dialog. Volley
     * delivers the reply later, so the returned value is read before this request's reply arrives.
     */
    public static boolean GetAviso(Context ctx)
    {
        mostrarAviso = false;

        StringRequest detalhe =
                new StringRequest(
                        Request.Method.POST,
                        urlAviso,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String RespoServidor) {

                                StringBuilder StrAviso = new StringBuilder(RespoServidor);

                                Gson gson = new Gson();

                                if (StrAviso.toString().trim().length() > 4) { //--- Se for maior que 4 ele tem conteudo na mensagem ---

                                    mostrarAviso = true;

                                    try {

                                        // A reply that is not valid Aviso JSON is caught here and
                                        // nothing is shown.
                                        final Aviso aviso = gson.fromJson(StrAviso.toString(), Aviso.class);

                                        AlertDialog myAlertDialog = new AlertDialog.Builder(ctx).create();

                                        myAlertDialog.setTitle(aviso.getTitulo());

                                        myAlertDialog.setMessage(aviso.getDescricao());

                                        myAlertDialog.setIcon(R.drawable.ic_aviso);


                                        myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "-> OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                if (!aviso.getUrl().trim().equals("")) {

                                                    try {

                                                        // If no app can handle the address, the exception is
                                                        // ignored.
                                                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aviso.getUrl().trim())));

                                                    } catch (ActivityNotFoundException e) {
                                                    }

                                                } else {

                                                    mostrarAviso = false;

                                                    dialog.dismiss();

                                                }

                                            }
                                        });

                                        myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                mostrarAviso = false;
                                                dialog.dismiss();
                                            }
                                        });

                                        if (!aviso.getTitulo().equals("")) {
                                            myAlertDialog.show();
                                        }

                                    } catch (JsonSyntaxException ER) {
                                        ER.printStackTrace();
                                    }

                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mostrarAviso = false;
                            }

                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pack",  ctx.getPackageName() );

                        return params;
                    }
                };

        // One request queue serves every call.
        if (queue == null) {
            // The application context keeps the long-lived queue from holding a reference to the
            // calling activity.
            queue = Volley.newRequestQueue(ctx.getApplicationContext());
        }

        queue.add(detalhe);

        return mostrarAviso;
    }

    /**
     * Filled by MainActivity with the trimmed clipboard text, or left empty when there is no clip.
     */
    public static String colarUrl = "";

}
