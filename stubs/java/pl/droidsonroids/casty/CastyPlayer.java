/*
 * Stand-in for Casty (pl.droidsonroids.casty), which drives a Chromecast device and is not served
 * here. It holds only the members that the app calls, so that the app runs: no cast device is ever
 * connected, so nothing is ever played on one.
 */
package pl.droidsonroids.casty;

public class CastyPlayer {

    /** Returns false: with no connected device the media is not loaded. */
    public boolean loadMediaAndPlay(MediaData mediaData) {
        return false;
    }
}
