/*
 * Base capture activity holding the camera fragment, frame settings and an exit state. It counts
 * preview frames and passes each one with its number to the settings. On camera release it turns
 * exit state 1 into a CANCELLED result.
 */
package camera;

import android.app.Activity;
import error.FaceError;
import errorcode.FaceErrorCode;
import result.FaceCaptureResult;
import settings.CameraSettings;

public abstract class CameraActivity extends Activity {
    public CameraFragment cameraFragment;
    public CameraSettings settings;
    public int exitState;
    public int previewFrames;

    public abstract void notifyResultAndFinish(FaceCaptureResult result);

    public void dispatchFrame(byte[] frame) {
        // The first frame is numbered 1.
        settings.onPreviewFrame(frame, ++previewFrames);
    }

    public void releaseCamera() {
        cameraFragment.releaseCamera();
        if (exitState == 1) {
            FaceCaptureResult result = new FaceCaptureResult();
            result.error = new FaceError(FaceErrorCode.CANCELLED);
            notifyResultAndFinish(result);
        }
    }
}
