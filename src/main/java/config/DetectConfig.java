/*
 * Detector options, only a debug flag, set through a Builder whose build returns the one instance
 * it has been changing.
 */
package config;

public class DetectConfig {
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final DetectConfig config = new DetectConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public DetectConfig build() {
            return config;
        }
    }
}
