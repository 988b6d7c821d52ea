/*
 * Capture screen that accepts a detected face only when its rectangle, mapped into view
 * coordinates, lies inside the face oval and its brightness is within the bounds. It then shows
 * the image and reports it as the result. Subclasses change the bounds by overriding the bound
 * getters, and change what acceptance does by overriding onFaceAccepted.
 */
package com.regula.facesdk;

import android.graphics.*;
import android.view.View;
import android.widget.ImageView;
import app.face.capture.*;
import config.CaptureConfiguration;
import result.FaceCaptureResult;

public class FaceCaptureActivity<T extends CaptureConfiguration> extends CaptureActivityBase<T> {
    public void onFirstFrameReady() {
        faceAreaView.setFaceViewVisibility(View.VISIBLE);
    }

    public float getMinBrightness() {
        return 60;
    }

    public float getMaxBrightness() {
        return 230;
    }

    public void onFaceDetected(Rect face, int brightness, Bitmap image) {
        RectF rect = new RectF(face);
        faceAreaView.frameToView.mapRect(rect);
        // Bounds are inclusive: brightness 230 passes, 250 fails.
        if (!completed && faceAreaView.getOvalRectF().contains(rect) && brightness >= getMinBrightness() && brightness <= getMaxBrightness()) {
            onFaceAccepted(brightness, image);
        }
    }

    public void onFaceAccepted(int brightness, Bitmap image) {
        ((ImageView) findViewById(R.id.result_image)).setImageBitmap(image);
        showPreviewState();
        FaceCaptureResult result = new FaceCaptureResult();
        result.image = image;
        notifyResultAndFinish(result);
    }
}
