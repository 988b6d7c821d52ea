/*
 * Face capture configuration; its Builder starts from a new instance and adds no options of its
 * own.
 */
package config;

public class FaceCaptureConfig extends CaptureConfiguration {
    public static class Builder extends CaptureConfiguration.Builder<FaceCaptureConfig> {
        public Builder() {
            super(new FaceCaptureConfig());
        }
    }
}
