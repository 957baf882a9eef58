/*
 * Robolectric tests of Util's helpers: Sinopse text cutting, size formatting, memory sizes read
 * from a registered StatFs, the server check with no network, and the plain dialog.
 */
package com.vr.testelistaiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Util's public helpers that no screen calls (job 13). */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void sinopseCutsTheTextAfterTheDescriptionMarker() {
        // The synopsis is the text after the marker's "</b>:<span>" up to the next "</span>".
        // Forty leading characters do not change it, and text without the marker gives an empty
        // string even though it contains a "</span>".
        String page = "ab" + "Descrição" + "</b>:<span>" + "Um filme</span>" + "<p>Fim</p>";
        assertEquals("Um filme", Util.Sinopse(page));
        assertEquals("Um filme", Util.Sinopse("x".repeat(40) + page));
        assertEquals("", Util.Sinopse("Sem marcador </span> nenhum"));
    }

    @Test
    public void formatSizeLabelsKilobytesAndGigabytesAndGroupsDigits() {
        // 500 bytes is less than one KB and shows as 0 KB; 2 MB shows as 2.048 KB, with the digits
        // grouped by a dot; 68719476736 bytes, 2^36, shows as 64 GB.
        assertEquals("0 KB", Util.formatSize(500));
        assertEquals("2.048 KB", Util.formatSize(2048L * 1024));
        assertEquals("64 GB", Util.formatSize(68719476736L));
    }

    @Test
    public void memorySizesComeFromTheDataPartition() {
        // With Robolectric's default 4096-byte blocks, 262144 blocks are 1 GiB, shown as "1 GB",
        // and 1024 available blocks are 4096 KB, shown as "4.096 KB".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 2048, 1024);
        assertEquals("1 GB", Util.getTotalInternalMemorySize());
        assertEquals("4.096 KB", Util.getAvailableInternalMemorySize());
    }

    @Test
    public void servidorOnAnswersZeroWithoutTheInternet() {
        // IsConnect is set first so that the test can see ServidorOn clear it when it answers "0"
        // in a test with no network.
        Util.IsConnect = true;
        assertEquals("0", Util.ServidorOn(""));
        assertFalse(Util.IsConnect);
    }

    @Test
    public void dialogShowsTitleAndMessageAndOkClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.Dialog("Título", "Mensagem", activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Título", shadowOf(dialog).getTitle().toString());
        assertEquals("Mensagem", shadowOf(dialog).getMessage().toString());

        // Pressing the positive button closes the dialog once the looper has idled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
