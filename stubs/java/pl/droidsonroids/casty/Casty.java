/*
 * Stand-in for Casty (pl.droidsonroids.casty), which drives a Chromecast device and is not served
 * here. It holds only the members that the app calls, so that the app runs: no cast device is ever
 * connected, so nothing is ever played on one.
 */
package pl.droidsonroids.casty;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

public class Casty {
    private final CastyPlayer player = new CastyPlayer();

    public static Casty create(Activity activity) {
        return new Casty();
    }

    public Casty withMiniController() {
        return this;
    }

    public boolean isConnected() {
        return false;
    }

    /** Leaves the button as it is: there is no cast route to offer. */
    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
    }

    public CastyPlayer getPlayer() {
        return player;
    }

    /** Never called back: no device connects or disconnects. */
    public void setOnConnectChangeListener(OnConnectChangeListener listener) {
    }

    public interface OnConnectChangeListener {
        void onConnected();

        void onDisconnected();
    }
}
