/*
 * Stand-in for Casty (pl.droidsonroids.casty), which drives a Chromecast device and is not served
 * here. It holds only the members that the app calls, so that the app runs: no cast device is ever
 * connected, so nothing is ever played on one.
 */
package pl.droidsonroids.casty;

/** The media that would be sent to the device; the stand-in keeps none of it. */
public class MediaData {

    public static class Builder {

        public Builder(String url) {
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMediaType(int mediaType) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder addPhotoUrl(String photoUrl) {
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            return this;
        }

        public MediaData build() {
            return new MediaData();
        }
    }
}
