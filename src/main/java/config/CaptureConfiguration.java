/*
 * Capture options stored in a Bundle. The generic Builder writes each option under a string key,
 * the getters read it back with a default, and writeToParcel sends the Bundle so the configuration
 * can travel as an Intent extra. Only the debug flag of a DetectConfig is kept, and
 * getDetectorConfig builds a fresh DetectConfig from it on each call.
 */
package config;

import android.os.*;
import java.io.Serializable;

public abstract class CaptureConfiguration implements Parcelable {
    final Bundle values = new Bundle();

    public int getCameraId() {
        // -1 when no camera was chosen.
        return values.getInt("cameraId", -1);
    }

    /**
     * The help-text animation defaults to off; the title, bottom panel and swap button below
     * default to shown.
     */
    public boolean isShowHelpTextAnimation() {
        return values.getBoolean("showHelpTextAnimation");
    }

    public boolean isShowTitle() {
        return values.getBoolean("showTitle", true);
    }

    public boolean isShowBottomPanel() {
        return values.getBoolean("showBottomPanel", true);
    }

    public boolean isShowSwapButton() {
        return values.getBoolean("showSwapButton", true);
    }

    public Class<?> getUiFragmentClass() {
        // Null when unset; the stored class is not checked, so it may not be a fragment at all.
        return (Class<?>) values.getSerializable("uiFragmentClass");
    }

    public DetectConfig getDetectorConfig() {
        return new DetectConfig.Builder().setDebug(values.getBoolean("debug")).build();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(values);
    }

    public static class Builder<C extends CaptureConfiguration> {
        /**
         * build hands out this same instance, so setters called on the builder afterwards still
         * change it.
         */
        private final C config;

        protected Builder(C config) {
            this.config = config;
        }

        private Builder<C> set(String key, Serializable value) {
            config.values.putSerializable(key, value);
            return this;
        }

        public Builder<C> setCameraId(int cameraId) {
            return set("cameraId", cameraId);
        }

        public Builder<C> setShowHelpTextAnimation(boolean show) {
            return set("showHelpTextAnimation", show);
        }

        public Builder<C> setShowTitle(boolean show) {
            return set("showTitle", show);
        }

        public Builder<C> setShowBottomPanel(boolean show) {
            return set("showBottomPanel", show);
        }

        public Builder<C> setShowSwapButton(boolean show) {
            return set("showSwapButton", show);
        }

        public Builder<C> setUiFragmentClass(Class<?> uiFragmentClass) {
            return set("uiFragmentClass", uiFragmentClass);
        }

        public Builder<C> setDetectorConfig(DetectConfig detectorConfig) {
            return set("debug", detectorConfig.isDebug());
        }

        public C build() {
            return config;
        }
    }
}
