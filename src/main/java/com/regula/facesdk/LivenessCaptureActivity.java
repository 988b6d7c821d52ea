/*
 * Liveness check built on face capture. The first accepted face records an unlit brightness and
 * lights the torch; the second turns the torch off and decides liveness. Every result, image or
 * error, is rebuilt as a LivenessCaptureResult for the SDK's liveness callback, which is then
 * cleared along with the in-progress flag.
 */
package com.regula.facesdk;

import android.graphics.Bitmap;
import app.face.capture.FaceSdk;
import config.LivenessCaptureConfig;
import error.LivenessError;
import errorcode.LivenessErrorCode;
import result.*;

public class LivenessCaptureActivity extends FaceCaptureActivity<LivenessCaptureConfig> {
    public int unlitBrightness = -1;
    public boolean live;

    public float getMaxBrightness() {
        return 255;
    }

    public void onFaceAccepted(int brightness, Bitmap image) {
        if (unlitBrightness < 0) {
            unlitBrightness = brightness;
            setTorch(true);
        } else {
            setTorch(false);
            // The lit face must beat the unlit value by over 10%: unlit 150 gives a threshold of
            // 165, so 200 is live and 150 is not.
            live = brightness > unlitBrightness * 1.1f;
            super.onFaceAccepted(brightness, image);
        }
    }

    public void notifyResultAndFinish(FaceCaptureResult faceResult) {
        LivenessCaptureResult result = new LivenessCaptureResult();
        result.live = live;
        result.image = faceResult.image;
        if (faceResult.error != null) {
            // Maps by enum name, so each face error code arriving here needs a liveness code of
            // the same name, or valueOf throws.
            result.error = new LivenessError(LivenessErrorCode.valueOf(faceResult.error.code.name()));
        }
        FaceSdk sdk = FaceSdk.getInstance();
        if (sdk.livenessCallback != null) {
            sdk.livenessCallback.onResult(result);
        }
        sdk.livenessCallback = null;
        sdk.inProgress = false;
        finish();
    }
}
