/*
 * Liveness configuration; its Builder starts from a new instance and adds no options of its own.
 */
package config;

public class LivenessCaptureConfig extends CaptureConfiguration {
    public static class Builder extends CaptureConfiguration.Builder<LivenessCaptureConfig> {
        public Builder() {
            super(new LivenessCaptureConfig());
        }
    }
}
