package com.regula.facesdk;

import android.graphics.Bitmap;

import app.face.capture.FaceSdk;
import config.LivenessCaptureConfig;
import error.LivenessError;
import errorcode.LivenessErrorCode;
import result.FaceCaptureResult;
import result.LivenessCaptureResult;

/**
 * Lights the first face; the next is live when clearly brighter, as a flat picture barely changes.
 */
public class LivenessCaptureActivity extends FaceCaptureActivity<LivenessCaptureConfig> {
    public int unlitBrightness = -1;
    public boolean live;

    @Override
    public float getMaxBrightness() {
        return 255;
    }

    @Override
    public void onFaceAccepted(int brightness, Bitmap image) {
        if (unlitBrightness < 0) {
            unlitBrightness = brightness;
            setTorch(true);
        } else {
            setTorch(false);
            live = brightness > unlitBrightness * 1.1f;
            super.onFaceAccepted(brightness, image);
        }
    }

    @Override
    public void notifyResultAndFinish(FaceCaptureResult faceResult) {
        LivenessCaptureResult result = new LivenessCaptureResult();
        result.live = live;
        result.image = faceResult.image;
        if (faceResult.error != null) {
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
