/*
 * Shared SDK state: the server URL, an in-progress flag and the two result callbacks. launch marks
 * a session in progress and starts the given activity with the configuration, whether camera
 * permission is granted and whether any camera exists. unbind only clears the flag.
 */
package core;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import app.face.capture.FaceSdk;
import callback.*;
import config.CaptureConfiguration;

public abstract class FaceSdkBase {
    public String serverUrl = FaceSdk.DEFAULT_URL;
    public boolean inProgress;
    public FaceCaptureCallback faceCallback;
    public LivenessCaptureCallback livenessCallback;

    public void launch(Context context, CaptureConfiguration configuration, Class<?> activityClass) {
        inProgress = true;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the Application, start the
        // screen.
        context.startActivity(new Intent(context, activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("configuration", configuration)
                .putExtra("PermissionGranted", context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                .putExtra("AnyCameraAvailable", Camera.getNumberOfCameras() > 0));
    }

    public void unbind(Context context) {
        inProgress = false;
    }
}
