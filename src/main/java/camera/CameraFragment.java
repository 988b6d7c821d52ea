/*
 * Owns the Camera for its host activity. On resume it opens the camera named by the "cameraID"
 * argument, using the preview size, frame rate and focus chosen earlier through the setters. It
 * forwards every preview buffer to the host as a CameraListener and releases the camera on pause
 * or before a switch. After each open attempt the host also learns whether camera permission was
 * granted. The remaining getters relate frame coordinates to the view through sensor orientation,
 * display rotation and scale.
 */
package camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.*;
import android.app.Fragment;
import java.nio.ByteBuffer;
import java.util.List;
import app.face.capture.LayoutIds;

public class CameraFragment extends Fragment {
    public Camera camera;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private int cameraId, previewWidth, previewHeight, previewFps;
    private boolean autoFocus, flashOn;

    public static int rotation(int sensorOrientation, int displayRotation, int cameraFacing) {
        // Adding 360 keeps the back-camera difference non-negative before the modulo: back sensor
        // 90 with display 270 gives (90-270+360)%360 = 180, front sensor 270 with display 90 gives
        // (270+90)%360 = 0.
        return (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? sensorOrientation + displayRotation : sensorOrientation - displayRotation + 360) % 360;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing "cameraID" argument reads as camera 0.
        cameraId = getArguments().getInt("cameraID");
        return inflater.inflate(LayoutIds.frameCamera, container, false);
    }

    public void onResume() {
        super.onResume();
        openCamera();
    }

    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // The host activity must implement CameraListener, or this cast throws.
        CameraListener listener = (CameraListener) getActivity();
        boolean permitted = getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Without permission nothing is opened and camera stays null, but the listener is still
        // told below.
        if (permitted) try {
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            Camera.Parameters parameters = camera.getParameters();
            // Size and frame rate come from the setters, so they must be set before the fragment
            // resumes; unset values are 0.
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFrameRate(previewFps);
            String focus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            // Continuous-picture focus is applied only when requested and supported by this
            // camera; otherwise the camera's default mode stays.
            if (autoFocus && parameters.getSupportedFocusModes().contains(focus)) parameters.setFocusMode(focus);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(((SurfaceView) getView()).getHolder());
            camera.setPreviewCallback((frame, source) -> listener.onPreviewFrame(frame));
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
        // Reported after every attempt; permitted reflects only the permission check, not whether
        // the camera opened.
        listener.onPermissionResult(permitted);
    }

    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // Reset on every release, open or not, so isFlashOn reports false afterwards.
        flashOn = false;
    }

    public void switchCamera(int cameraId) {
        releaseCamera();
        this.cameraId = cameraId;
        openCamera();
    }

    public int getCameraState() {
        return camera == null ? 0 : 1;
    }

    public boolean isFlashAvailable() {
        // getSupportedFlashModes returns null when the camera has no flash, which counts as
        // unavailable, as does a closed camera.
        List<String> modes = camera == null ? null : camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void setFlash(boolean enabled) {
        // Needs an open camera; with camera null this throws.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        flashOn = enabled;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setPreviewFps(int fps) {
        previewFps = fps;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getSensorOrientation() {
        return info.orientation;
    }

    public int getCameraFacing() {
        return info.facing;
    }

    public int getDisplayRotation() {
        // Display rotation is a quarter-turn index 0..3, so times 90 gives degrees: index 3 gives
        // 270.
        return getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    public int getRotationDegrees() {
        return rotation(getSensorOrientation(), getDisplayRotation(), getCameraFacing());
    }

    public float getPreviewScaleX() {
        // At 90 or 270 degrees the frame's height lies across the view's width: a 1280x720 preview
        // rotated 90 in a 1080-wide view gives 1080/720 = 1.5.
        return getView().getWidth() / (float) (getRotationDegrees() % 180 == 0 ? previewWidth : previewHeight);
    }

    public float getPreviewScaleY() {
        return getView().getHeight() / (float) (getRotationDegrees() % 180 == 0 ? previewHeight : previewWidth);
    }

    public ByteBuffer wrapFrame(byte[] frame) {
        // Only a full YUV 4:2:0 buffer passes: 1280x720 needs 1,382,400 bytes, and null or any
        // other length gives null. The buffer wraps the array without copying.
        return frame != null && frame.length == previewWidth * previewHeight * 3 / 2 ? ByteBuffer.wrap(frame) : null;
    }
}
