/*
 * Exercises an entry's screens with Robolectric: Activity_EscPlay's buttons and the intents they
 * start, the two in-app players, the hand-off to external players, the download task writing into
 * the IPTV_DONLOAD folder, and the saved-videos list in MainActivity's drawer. Downloads run
 * against a TestServer and are awaited with waitFor, while started activities are read back from
 * the shadow activity instead of being launched. Util.entrouTela is static and shared between
 * screens, so tests that rely on its count set it first.
 */
package com.vr.testelistaiptv;

import static com.vr.testelistaiptv.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** An entry: play, cast, download; the downloaded videos (jobs 9, 10 and 11). */
@RunWith(RobolectricTestRunner.class)
public class EntradaTest {
    /**
     * Folder under the emulated external storage where downloads are expected to land and from
     * which the saved-videos list is read.
     */
    private final File baixados = new File(Environment.getExternalStorageDirectory(), "IPTV_DONLOAD");

    /**
     * Builds the same four extras Activity_Group passes to Activity_EscPlay, for an entry in group
     * "Filmes".
     */
    private static Intent entrada(String url) {
        return new Intent().putExtra("Url", url).putExtra("titulo", "Filme A")
                .putExtra("logo", "").putExtra("group", "Filmes");
    }

    /**
     * Clicks the button and returns the intent it started, or null when the click started nothing.
     */
    private static Intent clicar(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playButtonsStartThePlayersWithTheirExtras() {
        Activity_EscPlay activity = Robolectric.buildActivity(Activity_EscPlay.class,
                entrada("http://s.example/filme.mp4")).setup().get();
        assertEquals("Filme A", ((TextView) activity.findViewById(R.id.textVTitulo)).getText().toString());
        assertEquals("Chromecast desconectado",
                ((Button) activity.findViewById(R.id.button_play)).getText().toString());

        Intent nativo = clicar(activity, R.id.button_play_nativo);
        assertEquals(Activity_Plays_mp4.class.getName(), nativo.getComponent().getClassName());
        assertEquals("http://s.example/filme.mp4", nativo.getStringExtra("Url"));
        assertEquals("nat", nativo.getStringExtra("item"));
        assertEquals("tmtv", clicar(activity, R.id.button_play_trasmTV).getStringExtra("item"));
        Intent download = clicar(activity, R.id.button_Donwload);
        assertEquals(Activity_download.class.getName(), download.getComponent().getClassName());
        // The download name joins group and title with an underscore: "Filmes" and "Filme A" give
        // "Filmes_Filme A".
        assertEquals("Filmes_Filme A", download.getStringExtra("nome"));
        // Starting from 5 shows that the "outros" button resets the counter to 0 rather than
        // relying on an earlier value, and that Activity_EscPlay then finishes itself.
        Util.entrouTela = 5;
        assertEquals("outros", clicar(activity, R.id.button_playOutros).getStringExtra("item"));
        assertEquals(0, Util.entrouTela);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anM3u8GoesToTheHlsPlayerAndALocalPathCannotBeDownloaded() {
        Activity_EscPlay hls = Robolectric.buildActivity(Activity_EscPlay.class,
                entrada("http://s.example/canal.m3u8")).setup().get();
        // This .m3u8 link sends the native button to the HLS player instead of Activity_Plays_mp4.
        Intent play = clicar(hls, R.id.button_play_nativo);
        assertEquals(Activity_PLay_m3u8.class.getName(), play.getComponent().getClassName());
        assertEquals("http://s.example/canal.m3u8", play.getStringExtra("Url"));

        Activity_EscPlay local = Robolectric.buildActivity(Activity_EscPlay.class,
                entrada("/storage/IPTV_DONLOAD/Filmes_Filme A.mp4")).setup().get();
        // A path on the device rather than an http link is refused with a toast, and no download
        // screen starts.
        local.findViewById(R.id.button_Donwload).performClick();
        assertEquals("Não é possível baixar este link", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(local).getNextStartedActivity());
    }

    @Test
    public void nativeAndHlsPlayersPlayTheUrlInTheirVideoView() {
        Intent nat = new Intent().putExtra("Url", "http://s.example/filme.mp4").putExtra("item", "nat");
        Activity mp4 = Robolectric.buildActivity(Activity_Plays_mp4.class, nat).setup().get();
        ShadowVideoView video = shadowOf((VideoView) mp4.findViewById(R.id.videoView));
        assertEquals("http://s.example/filme.mp4", video.getVideoURIString());
        // For "nat" the URI is set and start is called inside the activity, so the shadow reports
        // the START state.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        Intent hls = new Intent().putExtra("Url", "http://s.example/canal.m3u8");
        Activity m3u8 = Robolectric.buildActivity(Activity_PLay_m3u8.class, hls).setup().get();
        assertEquals("http://s.example/canal.m3u8",
                shadowOf((VideoView) m3u8.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void mxAndOthersHandTheUrlToAnotherAppAndCloseOnReturn() {
        // Zeroed first because the static counter keeps whatever earlier tests left in it.
        Util.entrouTela = 0;
        Intent mx = new Intent().putExtra("Url", "http://s.example/filme.mp4").putExtra("item", "mx");
        ActivityController<Activity_Plays_mp4> controller =
                Robolectric.buildActivity(Activity_Plays_mp4.class, mx).setup();
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.mxtech.videoplayer.ad", view.getPackage());
        assertEquals("video/*", view.getType());
        assertEquals("http://s.example/filme.mp4", view.getDataString());
        assertFalse(controller.get().isFinishing());
        // setup already resumed once, raising the counter to 1; this second resume, standing for
        // the return from MX Player, brings it to 2 and finishes the screen.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        Intent outros = new Intent().putExtra("Url", "http://s.example/filme.mp4").putExtra("item", "outros");
        Activity chooser = Robolectric.buildActivity(Activity_Plays_mp4.class, outros).setup().get();
        // "outros" wraps the ACTION_VIEW intent in a chooser, which carries it as EXTRA_INTENT.
        Intent escolha = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent alvo = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://s.example/filme.mp4", alvo.getDataString());

        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the MX Player intent, which takes the toast-and-finish path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity semApp = Robolectric.buildActivity(Activity_Plays_mp4.class, mx).setup().get();
        assertEquals("Nenhum app encontrado para abrir o vídeo", ShadowToast.getTextOfLatestToast());
        assertTrue(semApp.isFinishing());
    }

    @Test
    public void downloadWritesTheFileWithOrWithoutARedirect() throws IOException {
        byte[] video = new byte[5000];
        // Bytes 0 to 4999 cast to byte wrap every 256 values, so the file has varied content that
        // a truncated or shifted copy would fail to match.
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Util.havenet(RuntimeEnvironment.getApplication()); // as MainActivity does at start
        try (TestServer server = new TestServer()) {
            // /video redirects to /arquivo.mp4, so the first download must follow a redirect to
            // get the bytes.
            server.redirect("/video", "/arquivo.mp4").answer("/arquivo.mp4", 200, video, null);
            Intent intent = new Intent().putExtra("Url", server.url("/video")).putExtra("nome", "Filmes_Filme A");
            Activity_download activity = Robolectric.buildActivity(Activity_download.class, intent).setup().get();
            TextView caminho = activity.findViewById(R.id.textViewPath);

            activity.findViewById(R.id.download).performClick();
            // The download runs off the main thread, and the path text appearing marks its end.
            waitFor(() -> caminho.length() > 0);

            // The saved file is the "nome" extra plus .mp4, inside IPTV_DONLOAD.
            File arquivo = new File(baixados, "Filmes_Filme A.mp4");
            assertArrayEquals(video, Files.readAllBytes(arquivo.toPath()));
            assertEquals(arquivo.getAbsolutePath(), caminho.getText().toString());
            assertEquals("Download completo", ((Button) activity.findViewById(R.id.download)).getText().toString());
            // Tapping the path starts a player with the local file's absolute path as "Url".
            caminho.performClick();
            assertEquals(arquivo.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("Url"));

            Intent direto = new Intent().putExtra("Url", server.url("/arquivo.mp4")).putExtra("nome", "Filmes_B");
            Activity_download semRedirecionamento = Robolectric.buildActivity(Activity_download.class, direto).setup().get();
            Button botao = semRedirecionamento.findViewById(R.id.download);
            botao.performClick();
            waitFor(() -> botao.getText().toString().equals("Download completo"));
            assertArrayEquals(video, Files.readAllBytes(new File(baixados, "Filmes_B.mp4").toPath()));

            Button tarefa = new Button(activity);
            ProgressBar barra = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            // Nothing is called after the constructor, so building the DownloadTask is enough to
            // start the download; its file name is used as given, extension included.
            new DownloadTask(activity, tarefa, barra, new TextView(activity), server.url("/arquivo.mp4"), "C.mp4");
            waitFor(() -> tarefa.getText().toString().equals("Download completo"));
            assertArrayEquals(video, Files.readAllBytes(new File(baixados, "C.mp4").toPath()));
            // The horizontal bar ends with maximum 100 and progress 100 once all 5000 bytes are
            // written.
            assertEquals(100, barra.getMax());
            assertEquals(100, barra.getProgress());
        }
    }

    @Test
    public void downloadedVideosAreListedSortedAndATapOpensTheFile() throws IOException {
        baixados.mkdirs();
        // Files are written out of name order and one is not .mp4, to show that the list sorts by
        // name and includes every file.
        for (String nome : new String[]{"b.mp4", "A.mp4", "c.mkv"}) {
            Files.write(new File(baixados, nome).toPath(), new byte[]{1});
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_videos_salvos, 0);
        // Draining the main looper lets the switch to the saved-videos screen complete before its
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = activity.findViewById(R.id.ListviewListasBaixados);

        assertEquals("A.mp4", lista.getItemAtPosition(0));
        assertEquals("b.mp4", lista.getItemAtPosition(1));
        assertEquals("c.mkv", lista.getItemAtPosition(2));
        shadowOf(lista).performItemClick(1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_EscPlay.class.getName(), play.getComponent().getClassName());
        // The entry URL is the folder path joined to the tapped name, and the title is the bare
        // file name.
        assertEquals(baixados.getAbsolutePath() + "/b.mp4", play.getStringExtra("Url"));
        assertEquals("b.mp4", play.getStringExtra("titulo"));
    }
}
