/*
 * Robolectric tests of the M3U parsing behind the imports and of the redirect check. Util.readFile
 * and HomeFragment.inputStreamToString both return the entries as a JSON array, which parse()
 * turns back into IPTV objects with Gson. The redirect test gets known answers from a TestServer.
 */
package com.vr.testelistaiptv;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vr.testelistaiptv.ui.home.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The M3U parsing and link rules that the imports rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static List<IPTV> parse(String json) {
        // The anonymous TypeToken subclass keeps the generic List<IPTV> type, which Gson needs in
        // order to build IPTV objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<IPTV>>() {}.getType());
    }

    @Test
    public void readFilePairsEachExtinfWithTheFirstHttpLineAfterIt() throws IOException {
        File file = temp.newFile("lista.txt");
        // The link before any #EXTINF and the headers with no link after them are dropped, leaving
        // three entries; Filme A takes /1, the first link after its header, and /2 is ignored.
        Files.write(file.toPath(), ("http://orfao.example/x\n"
                + "#EXTINF:-1,Sem Link\n"
                + "#EXTINF:-1 tvg-logo=\"http://l.example/a.bmp\" group-title=\"Filmes\",Filme A\n"
                + "http://s.example/1\n"
                + "http://s.example/2\n"
                + "#EXTINF:-1,Canal C\n"
                + "http://s.example/3\n"
                + "#EXTINF:-1 tvg-id=\"d\" group-title=\"Noticias\",Canal D\n"
                + "http://s.example/4\n"
                + "#EXTINF:-1,Sem link no fim\n").getBytes(StandardCharsets.UTF_8));

        List<IPTV> lista = parse(Util.readFile(file.getPath()));

        assertEquals(3, lista.size());
        assertEquals("Filme A", lista.get(0).getTitulo());
        assertEquals("Filmes", lista.get(0).getGroupTitle());
        assertEquals("http://l.example/a.bmp", lista.get(0).getLogo());
        assertEquals("http://s.example/1", lista.get(0).getLink());
        assertEquals("Canal C", lista.get(1).getTitulo());
        // An entry with no group-title gets "Indefinido", and one with no tvg-logo gets an empty
        // logo.
        assertEquals("Indefinido", lista.get(1).getGroupTitle());
        assertEquals("", lista.get(1).getLogo());
        assertEquals("Canal D", lista.get(2).getTitulo());
        assertEquals("Noticias", lista.get(2).getGroupTitle());
        assertEquals("", lista.get(2).getLogo());
        // A file that does not exist reads as an empty string, not an exception.
        assertEquals("", Util.readFile(new File(temp.getRoot(), "falta.txt").getPath()));
    }

    @Test
    public void inputStreamToStringReadsAGroupWithoutALogoAndStopsAfterHtml() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // inputStreamToString is an instance method, so the HomeFragment shown by the navigation
        // host is fetched from the host's child fragment manager.
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Reading stops at the line holding </html>, so "Depois" after it is never parsed; the
        // empty tvg-logo must give an empty logo.
        String m3u = "#EXTINF:-1 tvg-id=\"x\" tvg-logo=\"\" group-title=\"Noticias\",Canal N\n"
                + "https://s.example/n\n"
                + "#EXTINF:-1 tvg-id=\"d\" group-title=\"Filmes\",Filme D\n"
                + "https://s.example/d\n"
                + "<p></html>\n"
                + "#EXTINF:-1,Depois\n"
                + "http://s.example/d\n";

        List<IPTV> lista = parse(home.inputStreamToString(
                new ByteArrayInputStream(m3u.getBytes(StandardCharsets.UTF_8))));

        assertEquals(2, lista.size());
        assertEquals("Canal N", lista.get(0).getTitulo());
        assertEquals("Noticias", lista.get(0).getGroupTitle());
        assertEquals("", lista.get(0).getLogo());
        assertEquals("https://s.example/n", lista.get(0).getLink());
        assertEquals("Filme D", lista.get(1).getTitulo());
        assertEquals("Filmes", lista.get(1).getGroupTitle());
    }

    @Test
    public void redirectAnswersTheTargetsCodeOrNineForAShortLocation() throws IOException {
        try (TestServer server = new TestServer()) {
            // /r redirects with an absolute Location to /off, which answers 404; /curto answers
            // 302 with the bare relative Location "/off".
            server.answer("/off", 404, "off").redirect("/r", "/off")
                    .answer("/curto", 302, new byte[0], "/off");
            assertEquals(404, HomeFragment.responseCodeAfterRedirect(server.url("/r")));
            // The redirect to /r is followed and yields the target's 404, while the short relative
            // Location yields 9.
            assertEquals(9, HomeFragment.responseCodeAfterRedirect(server.url("/curto")));
        }
    }
}
