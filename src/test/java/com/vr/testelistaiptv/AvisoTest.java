/*
 * Checks the notice request that MainActivity makes when it opens, answered by a TestServer: a
 * JSON answer becomes a dialog whose positive button opens the notice's link in a viewer, and an
 * empty answer shows no dialog. Each test gets a fresh server in setUp, closed again in tearDown.
 */
package com.vr.testelistaiptv;

import static com.vr.testelistaiptv.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** Home asks the notice server for a notice when it opens (job 5). */
@RunWith(RobolectricTestRunner.class)
public class AvisoTest {
    private TestServer server;

    @Before
    public void setUp() throws IOException {
        server = new TestServer();
        // Util.urlAviso must point at the test server before the activity is built, because the
        // request goes out as home opens.
        Util.urlAviso = server.url("/avisoApp.php");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void homeShowsTheNoticeAndOkOpensItsUrl() {
        server.answer("/avisoApp.php", 200, "{\"Titulo\":\"Novidade\",\"Descricao\":\"Versao nova\","
                + "\"Imagem\":\"\",\"Url\":\"http://novidades.example/app\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The answer arrives on another thread and reaches the dialog through the main looper, so
        // the test polls until a dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(server.bodies.get(0).startsWith("pack=com.vr.testelistaiptv"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Novidade", shadowOf(dialog).getTitle().toString());
        assertEquals("Versao nova", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver their clicks through a handler message, so the looper is
        // drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://novidades.example/app", opened.getDataString());
    }

    @Test
    public void withoutANoticeForThePackageNoDialogShows() {
        server.answer("/avisoApp.php", 200, "");
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> server.bodies.size() == 1);
        // After the single request, a further second passes so that a dialog posted late would
        // still be caught by the assertion.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
