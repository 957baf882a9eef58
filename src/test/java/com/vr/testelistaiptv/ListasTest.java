/*
 * Robolectric tests that save IPTV lists with Util.SalvaLista into the Listas_iptv folder on
 * external storage, then drive MainActivity, ActivityIPTV and Activity_Group as a user would. Each
 * test builds its entries with iptv(), saves them with salvar() to learn the file name the app
 * gave them, and opens the list with abrir(). abrir() runs the main looper until the groups list
 * has an adapter. Intents that a tap starts are read back from the shadow activity and, where the
 * next screen is needed, handed to Robolectric to build it. setUp clears two pieces of static
 * state before each test, so nothing from one test leaks into the next.
 */
package com.vr.testelistaiptv;

import static com.vr.testelistaiptv.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The saved lists, a saved list by group and a group's entries (jobs 7 and 8). */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {
    /**
     * The folder that salvar searches after a save; the delete test also checks for files here
     * directly.
     */
    private final File pasta = new File(Environment.getExternalStorageDirectory(), "Listas_iptv");

    @Before
    public void setUp() throws ReflectiveOperationException {
        // jsonGroupTemp is static, so it outlives a test; the group test asserts it is empty after
        // a group opens, which only proves something if it starts empty.
        Util.jsonGroupTemp.setLength(0);
        // FileProvider keeps the folders of the first storage it saw; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so access must be lifted before get(null) can read it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static IPTV iptv(String titulo, String grupo, String status) {
        IPTV iptv = new IPTV();
        iptv.setTitulo(titulo);
        iptv.setGroupTitle(grupo);
        iptv.setStatus(status);
        iptv.setLogo("");
        iptv.setLink("http://s.example/" + titulo.replace(' ', '_'));
        iptv.setTituloFull("#EXTINF:-1 group-title=\"" + grupo + "\"," + titulo);
        return iptv;
    }

    /** Saves a list as the Home import does and returns its file name. */
    private String salvar(String nome, IPTV... lista) {
        // The saved file name carries something before "_" + nome, so the loop finds the file by
        // that ending; each test saves each name once, so the first match is the one.
        Util.SalvaLista(new Gson().toJson(Arrays.asList(lista)), nome);
        for (String file : pasta.list()) {
            if (file.endsWith("_" + nome)) {
                return file;
            }
        }
        throw new AssertionError(nome);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes the file name in the "path" extra, the same extra that a tap on a saved list sends,
     * and waits until the groups adapter is set so that callers can read rows straight away.
     */
    private ActivityIPTV abrir(String nome) {
        Intent intent = new Intent().putExtra("path", nome);
        ActivityIPTV activity = Robolectric.buildActivity(ActivityIPTV.class, intent).setup().get();
        ListView grupos = activity.findViewById(R.id.ListviewListaIPTV);
        waitFor(() -> grupos.getAdapter() != null);
        return activity;
    }

    @Test
    public void savedListsShowTheirStatusAndATapOpensTheList() {
        String naoTestada = salvar("canais.txt", iptv("Canal A", "TV", "Não testado"));
        salvar("testada.txt", iptv("Canal B", "TV", "OK"));
        // The saved lists screen is reached through the drawer menu; idling the looper lets the
        // navigation finish before the list is looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_listas_salvas, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView listas = activity.findViewById(R.id.ListviewListasSalvas);
        waitFor(() -> listas.getAdapter() != null);

        assertEquals(2, listas.getAdapter().getCount());
        // Row order is not assumed: each row is matched by its title to the status label it must
        // show.
        for (int i = 0; i < 2; i++) {
            View row = listas.getAdapter().getView(i, null, listas);
            boolean canais = text(row, R.id.txtTitulo).equals(naoTestada);
            assertEquals(canais ? "Não testado" : "Testado", text(row, R.id.txtStatus));
        }
        // Finds the row holding the untested list, so the tap opens that one whatever the order.
        int position = text(listas.getAdapter().getView(0, null, listas), R.id.txtTitulo)
                .equals(naoTestada) ? 0 : 1;
        shadowOf(listas).performItemClick(position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityIPTV.class.getName(), opened.getComponent().getClassName());
        assertEquals(naoTestada, opened.getStringExtra("path"));
    }

    @Test
    public void aSavedListShowsOneRowPerGroupAndAGroupShowsItsEntries() {
        // Series is saved first, yet row 0 must be Filmes and row 1 Series; Series holds one entry
        // and Filmes two.
        String nome = salvar("canais.txt", iptv("Serie B", "Series", "OFF"),
                iptv("Filme A", "Filmes", "OK"), iptv("Filme C", "Filmes", "OK"));
        ActivityIPTV activity = abrir(nome);
        ListView grupos = activity.findViewById(R.id.ListviewListaIPTV);

        assertEquals(2, grupos.getAdapter().getCount());
        assertEquals("Filmes", text(grupos.getAdapter().getView(0, null, grupos), R.id.txtGrupo));
        assertEquals("Series", text(grupos.getAdapter().getView(1, null, grupos), R.id.txtGrupo));

        // Position 1 is Series; Robolectric does not start the next activity, so its intent is
        // built into Activity_Group by hand.
        shadowOf(grupos).performItemClick(1);
        Intent grupo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Group.class.getName(), grupo.getComponent().getClassName());
        Activity_Group entradas = Robolectric.buildActivity(Activity_Group.class, grupo).setup().get();
        assertEquals(0, Util.jsonGroupTemp.length());
        ListView lista = entradas.findViewById(R.id.ListviewGrupo);
        assertEquals(1, lista.getAdapter().getCount());
        View row = lista.getAdapter().getView(0, null, lista);
        assertEquals("Serie B", text(row, R.id.txtTitulo));
        assertEquals("Series", text(row, R.id.txtGroup));
        assertEquals("OFF", text(row, R.id.txtStatus));
        // An OFF status is drawn in the colour #910707.
        assertEquals(Color.parseColor("#910707"), ((TextView) row.findViewById(R.id.txtStatus)).getCurrentTextColor());
    }

    @Test
    public void aTapOnAnEntryOpensItWithItsExtras() {
        String nome = salvar("canais.txt", iptv("Filme A", "Filmes", "OK"), iptv("Filme C", "Filmes", "OK"));
        ActivityIPTV activity = abrir(nome);
        shadowOf((ListView) activity.findViewById(R.id.ListviewListaIPTV)).performItemClick(0);
        Intent grupo = shadowOf(activity).getNextStartedActivity();
        Activity_Group entradas = Robolectric.buildActivity(Activity_Group.class, grupo).setup().get();

        // Position 1 in Filmes is Filme C, the second entry saved; the play intent must carry its
        // link, title, empty logo and group.
        shadowOf((ListView) entradas.findViewById(R.id.ListviewGrupo)).performItemClick(1);
        Intent play = shadowOf(entradas).getNextStartedActivity();
        assertEquals(Activity_EscPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("http://s.example/Filme_C", play.getStringExtra("Url"));
        assertEquals("Filme C", play.getStringExtra("titulo"));
        assertEquals("", play.getStringExtra("logo"));
        assertEquals("Filmes", play.getStringExtra("group"));
    }

    @Test
    public void shareWritesTheListAsM3uAndOpensTheChooser() throws IOException {
        String nome = salvar("canais.txt", iptv("Filme A", "Filmes", "OK"));
        // Only create() runs at first, so the share button can be checked before the list loads;
        // it starts disabled.
        ActivityController<ActivityIPTV> controller = Robolectric.buildActivity(ActivityIPTV.class,
                new Intent().putExtra("path", nome)).create();
        View share = controller.get().findViewById(R.id.imageButtonShare);
        assertFalse(share.isEnabled());
        // Starting and showing the activity lets the list load; waitFor then runs the looper until
        // share becomes enabled.
        ActivityIPTV activity = controller.start().resume().visible().get();
        waitFor(share::isEnabled);

        share.performClick();

        // One click writes exactly one file into Share_iptv. Its name is "Share", then the list
        // name without .txt, then three two-digit fields joined by underscores, then .txt.
        File[] shared = new File(Environment.getExternalStorageDirectory(), "Share_iptv").listFiles();
        assertEquals(1, shared.length);
        assertTrue(shared[0].getName(), shared[0].getName()
                .matches("Share" + nome.replace(".txt", "") + "\\d\\d_\\d\\d_\\d\\d\\.txt"));
        String m3u = new String(Files.readAllBytes(shared[0].toPath()), StandardCharsets.UTF_8);
        // Each entry is written as its #EXTINF line followed by its link line, each ending in a
        // newline.
        assertTrue(m3u.contains("#EXTINF:-1 group-title=\"Filmes\",Filme A\nhttp://s.example/Filme_A\n"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream must be a content URI carrying read
        // permission.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The query goes through the resolver to FileProvider, which must report the shared file's
        // display name and size; setUp's cache clear makes it resolve paths under this test's
        // storage.
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(shared[0].getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(shared[0].length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndCloses() {
        String nome = salvar("canais.txt", iptv("Filme A", "Filmes", "OK"));
        ActivityIPTV activity = abrir(nome);
        activity.findViewById(R.id.imageButtonShare).performClick();

        activity.findViewById(R.id.imageButtonDelete).performClick();
        // The delete click only asks for confirmation; the file must stay until the positive
        // button is pressed.
        assertTrue(new File(pasta, nome).exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed delete run, after which the file is gone and the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(pasta, nome).exists());
        assertTrue(activity.isFinishing());
    }
}
