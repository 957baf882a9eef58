/*
 * Drives MainActivity's home screen against a TestServer and files under emulated external
 * storage: picking a .txt list in the file browser or typing a URL, importing it with or without
 * testing each link, and reading back the JSON the import saves. setUp registers the /ok, /off and
 * /redir routes that the generated m3u() list links to, and start() launches the activity with the
 * browsing root as its path extra. Other tests cover the URL field's checks, the example lists and
 * the no-network toast.
 */
package com.vr.testelistaiptv;

import static com.vr.testelistaiptv.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Home: import a list from a file or a URL, test its links, example lists, no network (jobs 2, 3, 4, 6). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private TestServer server;
    private File folder;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // /ok answers 200, /off answers 404 and /redir redirects to /ok, giving one link for each
        // outcome of the link test.
        server = new TestServer().answer("/ok", 200, "ok").answer("/off", 404, "off")
                .redirect("/redir", "/ok");
        // The notice request that home makes at start goes to the test server.
        Util.urlAviso = server.url("/avisoApp.php");
        folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Three entries: two carry logo and group attributes, and the third has only a title, which
     * the import files under "Indefinido".
     */
    private String m3u() {
        return "#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"http://logos.example/a.png\" group-title=\"Filmes\",Filme A\n"
                + server.url("/ok") + "\n"
                + "#EXTINF:-1 tvg-logo=\"http://logos.example/b.png\" group-title=\"Series\",Serie B\n"
                + server.url("/off") + "\n"
                + "#EXTINF:-1,Canal C\n"
                + server.url("/redir") + "\n";
    }

    /** A link line that starts with http but is not a valid URL. */
    private static final String SEM_PROTOCOLO = "#EXTINF:-1,Sem Protocolo\nhttp//s.example/x\n";

    /** Starts with the browsing root ending in a separator, as /sdcard/ does. */
    private void start() {
        Intent intent = new Intent().putExtra("path", folder.getAbsolutePath() + File.separator);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void browseAndPick(String name) {
        activity.findViewById(R.id.imageOpenFile).performClick();
        pick(name);
    }

    /**
     * Scans the list from the top until an item equals the name, then clicks that row; the name
     * must be present.
     */
    private void pick(String name) {
        ListView files = view(R.id.listViewFile);
        int position = 0;
        while (!files.getItemAtPosition(position).equals(name)) {
            position++;
        }
        shadowOf(files).performItemClick(position);
    }

    /**
     * Clicks the button that opens a list dialog, then picks the option at that index in the
     * latest dialog.
     */
    private void choose(int id, int option) {
        activity.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private List<IPTV> savedList(String name) throws IOException {
        File saved = new File(Environment.getExternalStorageDirectory(), "Listas_iptv");
        // The save happens off the main thread, so this waits until exactly one file exists in
        // Listas_iptv.
        waitFor(() -> saved.list() != null && saved.list().length == 1);
        File file = saved.listFiles()[0];
        // The name is four two-digit groups, each followed by an underscore, then the list name,
        // for example 12_34_56_78_lista.txt.
        assertTrue(file.getName(), file.getName().matches("\\d\\d_\\d\\d_\\d\\d_\\d\\d_" + name + "\\.txt"));
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, new TypeToken<List<IPTV>>() {}.getType());
    }

    @Test
    public void localFileIsImportedAsJsonNotTested() throws IOException {
        Files.write(new File(folder, "lista.txt").toPath(), m3u().getBytes(StandardCharsets.UTF_8));
        start();
        browseAndPick("lista.txt");
        assertEquals(new File(folder, "lista.txt").getPath(), ((EditText) view(R.id.editPath)).getText().toString());
        activity.findViewById(R.id.imageConfirma).performClick();
        // The negative button cancels the import choice, after which both file buttons must be
        // enabled again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(R.id.imageOpenFile).isEnabled());
        assertTrue(view(R.id.imageConfirma).isEnabled());

        // Option 0 imports without testing; the URL confirm button is disabled right after the
        // choice.
        choose(R.id.imageConfirma, 0);
        assertFalse(view(R.id.imageConfirmaUrl).isEnabled());
        List<IPTV> lista = savedList("lista");

        assertEquals(3, lista.size());
        IPTV filme = lista.get(0);
        assertEquals("Filme A", filme.getTitulo());
        assertEquals("Filmes", filme.getGroupTitle());
        assertEquals("http://logos.example/a.png", filme.getLogo());
        assertEquals(server.url("/ok"), filme.getLink());
        // Without testing, every entry keeps the status "Não testado".
        assertEquals("Não testado", filme.getStatus());
        assertEquals("Canal C", lista.get(2).getTitulo());
        assertEquals("Indefinido", lista.get(2).getGroupTitle());
    }

    @Test
    public void localFileIsImportedAndItsLinksTested() throws IOException {
        // SEM_PROTOCOLO appends a fourth entry whose link cannot be opened as a URL.
        Files.write(new File(folder, "lista.txt").toPath(), (m3u() + SEM_PROTOCOLO).getBytes(StandardCharsets.UTF_8));
        start();
        browseAndPick("lista.txt");

        choose(R.id.imageConfirma, 1);
        List<IPTV> lista = savedList("lista");

        // /ok gives OK, the 404 from /off gives OFF, /redir is followed to /ok and gives OK, and
        // the malformed link is saved as OFF.
        assertEquals("OK", lista.get(0).getStatus());
        assertEquals("OFF", lista.get(1).getStatus());
        assertEquals("OK", lista.get(2).getStatus());
        assertEquals("OFF", lista.get(3).getStatus());
        // The remaining-links counter reaching 0 marks that testing has finished before the totals
        // are read.
        waitFor(() -> ((TextView) view(R.id.textLinkTestado_de)).getText().toString().equals("0"));
        assertEquals("2", ((TextView) view(R.id.textLinkOK)).getText().toString());
        assertEquals("1", ((TextView) view(R.id.textLinkOFF)).getText().toString());
        // The malformed link counts as doubtful rather than OFF, so OFF shows 1 though two entries
        // are saved as OFF: 2 + 1 + 1 = 4 tested.
        assertEquals("1", ((TextView) view(R.id.textLinkDuvidoso)).getText().toString());
        assertEquals("4", ((TextView) view(R.id.textLinkTestado)).getText().toString());
    }

    @Test
    public void urlImportFollowsTheRedirectAndSavesUnderTheLastSegment() throws IOException {
        // /canais.txt redirects to /m3u, whose body has the malformed entry inserted first.
        server.answer("/m3u", 200, m3u().replace("#EXTM3U\n", "#EXTM3U\n" + SEM_PROTOCOLO))
                .redirect("/canais.txt", "/m3u");
        start();
        ((EditText) view(R.id.editPathUrl)).setText(server.url("/canais.txt"));

        choose(R.id.imageConfirmaUrl, 0);
        // The saved name comes from the requested URL's last segment without .txt, "canais", not
        // from the redirect target.
        List<IPTV> lista = savedList("canais");

        assertEquals(4, lista.size());
        // A URL import keeps the malformed link verbatim, which shifts Serie B to index 2.
        assertEquals("http//s.example/x", lista.get(0).getLink());
        assertEquals("Serie B", lista.get(2).getTitulo());
        assertEquals("Series", lista.get(2).getGroupTitle());
        assertEquals("Não testado", lista.get(2).getStatus());
        waitFor(() -> ShadowToast.showedToast("Lista importada com sucesso"));
    }

    @Test
    public void urlImportOfABodyWithoutEntriesSavesNothing() {
        // A body with no #EXTINF entries yields a toast, and the Listas_iptv folder is not even
        // created.
        server.answer("/vazia.txt", 200, "<html><body>nada</body></html>");
        start();
        ((EditText) view(R.id.editPathUrl)).setText(server.url("/vazia.txt"));

        choose(R.id.imageConfirmaUrl, 0);

        waitFor(() -> ShadowToast.showedToast("O link não contém uma lista IPTV"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Listas_iptv").exists());
    }

    @Test
    public void shortUrlIsInvalidAndAnEmptyFieldPastesTheClipboard() {
        start();
        EditText url = view(R.id.editPathUrl);
        url.setText("abc");
        activity.findViewById(R.id.imageConfirmaUrl).performClick();
        assertEquals("Link inválido", ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", "http://listas.example/x.txt"));
        // An empty field makes the confirm button paste the clipboard's text instead of importing.
        url.setText("");
        activity.findViewById(R.id.imageConfirmaUrl).performClick();
        assertEquals("http://listas.example/x.txt", url.getText().toString());

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("url", Uri.parse("http://listas.example/uri.txt")));
        url.setText("");
        activity.findViewById(R.id.imageConfirmaUrl).performClick();
        assertEquals("http://listas.example/uri.txt", url.getText().toString());
    }

    @Test
    public void browsingEntersSubfoldersAndAFileThatIsNotTxtIsInvalid() throws IOException {
        File sub = new File(folder, "sub1/sub2");
        sub.mkdirs();
        Files.write(new File(sub, "video.mp4").toPath(), new byte[]{1});
        start();
        activity.findViewById(R.id.imageOpenFile).performClick();
        // The app itself starts without a path extra, which would take over the browsing path.
        activity.getIntent().removeExtra("path");
        // Picking a folder enters it, so sub1 and then sub2 are opened before the file is chosen.
        pick("sub1");
        pick("sub2");
        pick("video.mp4");

        // Choosing a file that is not .txt puts the error text into the path field, shows the file
        // path as the title and leaves confirm disabled.
        assertEquals("Arquivo inválido: escolha um arquivo .txt",
                ((EditText) view(R.id.editPath)).getText().toString());
        assertEquals(new File(sub, "video.mp4").getPath(), ((TextView) view(R.id.textvTituloListV)).getText().toString());
        assertFalse(activity.findViewById(R.id.imageConfirma).isEnabled());
    }

    @Test
    public void exampleListDialogFillsTheUrlField() {
        start();
        // Option 1 of the example-list dialog fills the URL field with the second sample link.
        choose(R.id.imageListaExemplo, 1);
        assertEquals("http://samples.example/listaseries.txt",
                ((EditText) view(R.id.editPathUrl)).getText().toString());
    }

    @Test
    public void withoutNetworkTheCustomToastShows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        ((EditText) view(R.id.editPathUrl)).setText(server.url("/canais.txt"));
        activity.findViewById(R.id.imageConfirmaUrl).performClick();

        Toast custom = null;
        // The loop keeps the last shown toast that has a view, which is the custom one checked
        // below.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                custom = toast;
            }
        }
        assertNotNull(custom);
        assertEquals("Sem conexão com a internet",
                ((TextView) custom.getView().findViewById(R.id.textToast)).getText().toString());
        ImageView icon = custom.getView().findViewById(R.id.imageViewIcoToast);
        // The icon must be the one created from ico_sem_net, checked through the drawable's
        // shadow.
        assertEquals(R.drawable.ico_sem_net, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
