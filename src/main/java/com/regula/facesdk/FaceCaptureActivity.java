package com.regula.facesdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import app.face.capture.CaptureActivityBase;
import app.face.capture.R;
import config.CaptureConfiguration;
import result.FaceCaptureResult;

/**
 * Ends with the first face found inside the oval, its brightness within the bounds.
 */
public class FaceCaptureActivity<T extends CaptureConfiguration> extends CaptureActivityBase<T> {
    @Override
    public void onFirstFrameReady() {
        faceAreaView.setFaceViewVisibility(View.VISIBLE);
    }

    @Override
    public float getMinBrightness() {
        return 60;
    }

    @Override
    public float getMaxBrightness() {
        return 230;
    }

    @Override
    public void onFaceDetected(Rect face, int brightness, Bitmap image) {
        RectF rect = new RectF(face);
        faceAreaView.e.mapRect(rect);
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
