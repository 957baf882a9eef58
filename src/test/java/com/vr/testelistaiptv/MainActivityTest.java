/*
 * Robolectric tests of MainActivity's starting state and of two drawer destinations. The first
 * test puts text on the system clipboard before building the activity and checks that the Home URL
 * field shows it trimmed, then repeats this with a URI clip. The second taps drawer items and
 * idles the main looper so each fragment's text is shown.
 */
package com.vr.testelistaiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithToolbarDrawerAndTheClipboardInTheUrlField() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The spaces around the URL check that the field receives the trimmed text.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "  http://listas.example/canais.txt "));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Início", toolbar.getTitle().toString());
        NavigationView drawerMenu = activity.findViewById(R.id.nav_view);
        // The drawer holds five items, one of them the saved videos entry.
        assertEquals(5, drawerMenu.getMenu().size());
        assertNotNull(drawerMenu.getMenu().findItem(R.id.nav_videos_salvos));
        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        EditText url = activity.findViewById(R.id.editPathUrl);
        assertEquals("http://listas.example/canais.txt", url.getText().toString());

        // This clip holds only a URI, not text; a new MainActivity must still put its text into
        // the field.
        clipboard.setPrimaryClip(ClipData.newRawUri("url", Uri.parse("http://listas.example/uri.txt")));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        url = activity.findViewById(R.id.editPathUrl);
        assertEquals("http://listas.example/uri.txt", url.getText().toString());
    }

    @Test
    public void shareAndSendShowTheTextOfTheirViewModels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawerMenu = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // performIdentifierAction acts as a tap on the drawer item; the idle lets the navigation
        // finish before the text is read.
        drawerMenu.getMenu().performIdentifierAction(R.id.nav_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is share fragment",
                ((TextView) activity.findViewById(R.id.text_share)).getText().toString());

        // The drawer is opened again before the second item is tapped, as a user would do.
        drawer.openDrawer(drawerMenu);
        drawerMenu.getMenu().performIdentifierAction(R.id.nav_send, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is send fragment",
                ((TextView) activity.findViewById(R.id.text_send)).getText().toString());
    }
}
