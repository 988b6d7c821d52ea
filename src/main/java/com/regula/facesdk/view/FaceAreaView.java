/*
 * Overlay above the camera preview. It fills the view white, transparent or translucent dark and
 * outlines an oval, inset from the view by the face-view margins, in green when active and gray
 * otherwise. Each setter stores its flag and invalidates, so the next onDraw shows it. Mapping is
 * a Matrix that turns preview-frame points into view points; frameToView is the one that capture
 * code uses to test faces against the oval.
 */
package com.regula.facesdk.view;

import android.content.Context;
import android.graphics.*;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import app.face.capture.DimenIds;
import camera.CameraFragment;

public class FaceAreaView extends View {
    public final Mapping frameToView = new Mapping();
    public final Mapping f = new Mapping();
    private final Paint paint = new Paint();
    private boolean lightOn, active = true, faceViewVisible = true, overlayTransparent;

    public static class Mapping extends Matrix {
        public void setUp(int min, int max, int sensorOrientation, int displayRotation, int cameraFacing, float scaleX, float scaleY) {
            RectF upright = new RectF(0, 0, max, min);
            setRotate(CameraFragment.rotation(sensorOrientation, displayRotation, cameraFacing));
            mapRect(upright);
            // Rotating about the origin can push the frame into negative coordinates, and
            // translating by the rotated box's corner brings it back to 0: a 1280x720 frame at 90
            // degrees maps to (-720,0,0,1280) and is shifted to (0,0,720,1280).
            postTranslate(-upright.left, -upright.top);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) postScale(-1, 1, upright.centerX(), 0);
            postScale(scaleX, scaleY);
        }
    }

    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public RectF getOvalRectF() {
        float horizontal = getResources().getDimension(DimenIds.faceViewMarginHorizontal);
        float vertical = getResources().getDimension(DimenIds.faceViewMarginVertical);
        // Insets are in pixels: a 720x1280 view with margins 40 and 200 gives (40,200,680,1080).
        return new RectF(horizontal, vertical, getWidth() - horizontal, getHeight() - vertical);
    }

    public void setLightState(boolean on) {
        lightOn = on;
        invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public void setFaceViewVisibility(int visibility) {
        faceViewVisible = visibility == VISIBLE;
        invalidate();
    }

    public void setBackgroundOverlayTransparent(boolean transparent) {
        overlayTransparent = transparent;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // A lit screen takes precedence over the transparent setting; when neither applies the
        // fill is translucent black.
        canvas.drawColor(lightOn ? Color.WHITE : overlayTransparent ? Color.TRANSPARENT : 0x66000000);
        paint.setColor(active ? Color.GREEN : Color.GRAY);
        if (faceViewVisible) canvas.drawOval(getOvalRectF(), paint);
    }
}
