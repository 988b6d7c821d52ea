/*
 * Drives a camera-based face capture screen. It builds the camera and UI fragments from the
 * configuration in the launching intent, hands preview frames to a face detector on one worker
 * thread, and reports the outcome to the SDK's face callback before finishing. Frames reach
 * onPreviewFrame but are skipped while completed is true; completed starts true and is cleared
 * only at the end of onPermissionResult. The first frame after that sets up the face area's
 * coordinate mapping and calls the subclass's onFirstFrameReady. Without a camera flash, the torch
 * is imitated by full screen brightness, whose previous value is captured in onResume and restored
 * in onPause.
 */
package app.face.capture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.regula.facesdk.view.FaceAreaView;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.*;

import callback.FaceCaptureCallback;
import camera.CameraActivity;
import camera.CameraFragment;
import camera.CameraListener;
import config.CaptureConfiguration;
import core.FaceSdkBase;
import detector.DetectTask;
import detector.DetectorModule;
import detector.FaceDetector;
import error.FaceError;
import errorcode.FaceErrorCode;
import logging.Logger;
import result.FaceCaptureResult;
import settings.CameraSettings;
import ui.DefaultUiFragment;
import ui.UiFragment;

public abstract class CaptureActivityBase<T extends CaptureConfiguration> extends CameraActivity implements
        CameraListener,
        UiFragment.Listener,
        FaceDetector.Listener {

    /**
     * Static, so one lock is shared by every instance of every subclass; here it only guards the
     * write that clears firstFrame.
     */
    public static final Object LOCK = new Object();

    public T configuration;
    public FaceAreaView faceAreaView;
    public UiFragment uiFragment;

    public int cameraCount;
    /**
     * The value -1 means no camera was chosen. onCreate then picks the first front-facing camera,
     * and the value stays -1 if there is none.
     */
    public int cameraId = -1;
    public int backCameraId = 0;
    public int frontCameraId = 1;

    /**
     * True while frames must be ignored. It is true at creation, is set again on a camera swap and
     * when the preview state is shown, and is cleared at the end of onPermissionResult.
     */
    public boolean completed = true;
    /**
     * Reset to true on each permission result, so the next frame redoes the face area setup.
     */
    public boolean firstFrame = true;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Window brightness captured in onResume. It is restored when the screen torch is turned off
     * and in onPause.
     */
    public float savedBrightness;
    public boolean torchOn;

    public final String sessionId = UUID.randomUUID().toString();
    public FaceDetector faceDetector;
    /**
     * A single worker thread runs the detection tasks one after another; it is shut down in
     * onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set after finish(), so a later onResume finishes again instead of resuming the capture.
     */
    public boolean finishRequested;

    /**
     * Shows the help hint and then reposts itself, so the hint is set again every 500 ms until the
     * handler's callbacks are removed.
     */
    public final Runnable helpTextRunnable = new Runnable() {
        @Override
        public void run() {
            uiFragment.setHintText(getString(TextIds.helpText));
            scheduleHelpText();
        }
    };

    public final Runnable scheduleRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleHelpText();
        }
    };

    /**
     * Returns the camera settings held by the given activity's camera base class; the next method
     * returns the same field.
     */
    public static CameraSettings getSettings(CaptureActivityBase activity) {
        return activity.settings;
    }

    public static CameraSettings getCameraSettings(CaptureActivityBase activity) {
        return activity.settings;
    }

    /**
     * The callback is taken from the SDK singleton and may be absent. The callback and the
     * in-progress flag are cleared either way, so a new capture can be started afterwards.
     */
    public void notifyResultAndFinish(FaceCaptureResult result) {
        Logger.debug("Notify client and finish activity");
        FaceSdkBase sdk = FaceSdk.getInstance();
        FaceCaptureCallback callback = sdk.faceCallback;
        if (callback != null) {
            callback.onResult(result);
        }
        sdk.faceCallback = null;
        sdk.inProgress = false;
        finish();
    }

    /**
     * Without a flash, the torch is imitated by the screen: full brightness and the face area's
     * light state.
     */
    public final void setTorch(boolean enabled) {
        if (cameraFragment.isFlashAvailable()) {
            cameraFragment.setFlash(enabled);
        } else {
            torchOn = enabled;
            uiFragment.setScreenBrightness(enabled ? 1f : savedBrightness);
            faceAreaView.setLightState(enabled);
        }
    }

    public abstract void onFirstFrameReady();

    public abstract float getMinBrightness();

    public abstract float getMaxBrightness();

    /**
     * Swapping is disabled until onPermissionResult sees camera state 1 again. The torch is turned
     * off first, and completed blocks frame handling while the camera switches.
     */
    @Override
    public void onSwapClicked() {
        Logger.debug("Click on swap button");
        uiFragment.setSwapEnabled(false);
        setTorch(false);

        // step to the previous camera, wrapping around to the last one
        cameraId--;
        // With cameraCount 2: cameraId 1 becomes 0, and cameraId 0 becomes -1, which wraps to 1.
        if (cameraId < 0) {
            cameraId = cameraCount - 1;
        }

        completed = true;
        cameraFragment.switchCamera(cameraId);
    }

    /**
     * Hides the camera and UI containers, deactivates the face area, blocks further frames and
     * shows the result container.
     */
    public void showPreviewState() {
        findViewById(ViewIds.uiContainer).setVisibility(View.INVISIBLE);
        findViewById(ViewIds.cameraContainer).setVisibility(View.INVISIBLE);
        faceAreaView.setActive(false);
        completed = true;
        findViewById(ViewIds.resultContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Removing the callback first keeps at most one hint post pending, so repeated calls restart
     * the 500 ms delay instead of stacking posts.
     */
    public void scheduleHelpText() {
        mainHandler.removeCallbacks(helpTextRunnable);
        mainHandler.postDelayed(helpTextRunnable, 500L);
    }

    @Override
    public void finish() {
        super.finish();
        finishRequested = true;
    }

    @Override
    public void onPreviewFrame(final byte[] frame) {
        // dispatchFrame runs whenever settings exist, even when completed is true; detection work
        // below runs only when completed is false.
        if (settings != null) {
            dispatchFrame(frame);
        }

        if (completed) {
            Logger.debug("onFrame: Preview frame when completed already, ignoring");
            return;
        }

        if (firstFrame) {
            Logger.debug("First frame arrived");
            synchronized (CaptureActivityBase.LOCK) {
                firstFrame = false;
            }
            // Width and height are passed as the shorter and the longer side, whatever the
            // orientation; both mappings of the face area get the same sensor, rotation, facing
            // and scale values.
            int min = Math.min(cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
            int max = Math.max(cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());

            int sensorOrientation = cameraFragment.getSensorOrientation();
            int displayRotation = cameraFragment.getDisplayRotation();
            int cameraFacing = cameraFragment.getCameraFacing();
            float scaleX = cameraFragment.getPreviewScaleX();
            float scaleY = cameraFragment.getPreviewScaleY();
            faceAreaView.frameToView.setUp(min, max, sensorOrientation, displayRotation, cameraFacing, scaleX, scaleY);
            faceAreaView.f.setUp(min, max, sensorOrientation, displayRotation, cameraFacing, scaleX, scaleY);

            uiFragment.setOvalRect(faceAreaView.getOvalRectF());
            onFirstFrameReady();
        }

        // The first wrapFrame call on the original bytes only acts as a check. The detector gets a
        // wrapped copy, so later changes to the camera's array do not reach the queued task.
        if (!faceDetector.module.isBusy() && cameraFragment.wrapFrame(frame) != null) {
            Logger.debug("onFrame: put frame to Face Detector Module");
            ByteBuffer buffer = cameraFragment.wrapFrame(Arrays.copyOf(frame, frame.length));
            // Rotation is passed in quarter turns; for example, 270 degrees gives 3.
            int rotation = cameraFragment.getRotationDegrees() / 90;
            int width = cameraFragment.getPreviewWidth();
            int height = cameraFragment.getPreviewHeight();
            // only one detection runs at a time; it is handed to a worker thread
            if (!faceDetector.processing) {
                DetectorModule module = faceDetector.module;
                if (module != null && !module.isBusy()) {
                    // processing is set on this thread before the task is queued, so later frames
                    // skip detection until it is cleared.
                    faceDetector.processing = true;
                    executor.execute(new DetectTask(faceDetector, buffer, rotation, width, height));
                }
            }
        }
    }

    @Override
    public void onTorchChanged(boolean enabled) {
        setTorch(enabled);
    }

    @Override
    public void onBackPressed() {
        FaceSdk.getInstance().unbind(this);
        faceDetector.release();
        exitState = 1;
        releaseCamera();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        // Forced dark mode is disabled on Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            getWindow().getDecorView().getRootView().setForceDarkAllowed(false);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to true, so only an explicit false reports the error.
            // onCreate keeps running after either error, because finish() only requests closing.
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                FaceCaptureResult result = new FaceCaptureResult();
                result.error = new FaceError(FaceErrorCode.CAMERA_NO_PERMISSION);
                notifyResultAndFinish(result);
            }
            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                FaceCaptureResult result = new FaceCaptureResult();
                result.error = new FaceError(FaceErrorCode.CAMERA_NOT_AVAILABLE);
                notifyResultAndFinish(result);
            }

            configuration = intent.getParcelableExtra("configuration");
            if (configuration != null) {
                // The configured camera id replaces the default of -1.
                cameraId = configuration.getCameraId();
            }
        }

        setContentView(LayoutIds.activityCapture);

        if (cameraId == -1) {
            // Scans the cameras for the first front-facing one.
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
        }

        faceAreaView = findViewById(ViewIds.faceAreaView);
        faceAreaView.setFaceViewVisibility(View.INVISIBLE);
        faceAreaView.setBackgroundOverlayTransparent(false);

        android.app.FragmentManager fm = getFragmentManager();
        // Fragments are looked up by tag first, so fragments restored after the activity is
        // recreated are reused instead of being added twice.
        cameraFragment = (CameraFragment) fm.findFragmentByTag("cameraFragmentTag");
        uiFragment = (UiFragment) fm.findFragmentByTag("uiTag");

        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("cameraID", cameraId);
            cameraFragment.setArguments(arguments);

            fm.beginTransaction()
                    .add(ViewIds.cameraContainer, cameraFragment, "cameraFragmentTag")
                    .commit();
        }

        if (uiFragment == null) {
            // A custom UI fragment class needs a public no-argument constructor. Any reflection
            // failure is logged, and the default fragment is used instead.
            if (configuration.getUiFragmentClass() != null) {
                try {
                    uiFragment = (UiFragment) configuration.getUiFragmentClass().getConstructor().newInstance();
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    Logger.error(e);
                }
            }

            if (uiFragment == null) {
                uiFragment = new DefaultUiFragment();
            }
            Bundle arguments = new Bundle();
            arguments.putBoolean("showHelpTextAnimation", configuration.isShowHelpTextAnimation());
            uiFragment.setArguments(arguments);

            fm.beginTransaction()
                    .add(ViewIds.uiContainer, uiFragment, "uiTag")
                    .commit();
        }

        faceDetector = new FaceDetector(getApplicationContext(), configuration.getDetectorConfig(), this);

        // cameraCount bounds the wraparound in onSwapClicked.
        cameraCount = Camera.getNumberOfCameras();

        previewFrames = 0;

        cameraFragment.setAutoFocus(true);
        cameraFragment.setPreviewSize(1280, 720);
        // The low frame rate limits how often onPreviewFrame runs and how often detection is
        // offered a frame.
        cameraFragment.setPreviewFps(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all posts stops the help text loop. shutdown lets an already queued detection
        // finish but accepts no new tasks.
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }

    @Override
    public void onPause() {
        Logger.debug("onPause");
        super.onPause();
        // Restores the brightness saved in onResume, which undoes the screen torch when the
        // activity leaves the foreground.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = savedBrightness;

        getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        Logger.debug("onResume");

        // If finish was already requested, it is repeated and super.onResume is skipped.
        if (finishRequested) {
            finish();
            return;
        }

        super.onResume();

        Logger.debug("screen brightness");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Captured before any torch change made in this foreground period, so it is the value the
        // screen torch and onPause return to.
        savedBrightness = lp.screenBrightness;
    }

    @Override
    public void onPermissionResult(final boolean permitted) {
        // Re-arms the first-frame setup. Completed is cleared only at the end, so frames are
        // processed only after the UI is configured.
        firstFrame = true;

        if (permitted) {
            scheduleHelpText();
        } else {
            // On denial the error goes to the callback and the detector is released; the hint is
            // still set on the finishing screen.
            FaceCaptureResult result = new FaceCaptureResult();
            result.error = new FaceError(FaceErrorCode.CAMERA_NO_PERMISSION);
            notifyResultAndFinish(result);
            faceDetector.release();
            uiFragment.setHintText(getString(TextIds.permissionDenied));
        }

        // Camera state 0 without a flash hides the title, and state 1 enables swapping. The title
        // visibility set below then replaces the hidden state in either case.
        if (cameraFragment.getCameraState() == 0 && !cameraFragment.isFlashAvailable()) {
            uiFragment.setTitleVisibility(View.GONE);
        } else if (cameraFragment.getCameraState() == 1) {
            uiFragment.setSwapEnabled(true);
        }
        uiFragment.setTitleVisibility(configuration.isShowTitle() ? View.VISIBLE : View.INVISIBLE);
        uiFragment.setBottomPanelVisibility(configuration.isShowBottomPanel() ? View.VISIBLE : View.INVISIBLE);
        uiFragment.setSwapVisibility(configuration.isShowSwapButton() ? View.VISIBLE : View.INVISIBLE);

        completed = false;
    }

    @Override
    public void onCloseClicked() {
        Logger.debug("Click on close button");
        exitState = 1;
        faceDetector.release();
        releaseCamera();
    }

    @Override
    public boolean isLightOn() {
        // The light counts as on if either the screen torch or the camera flash is on.
        return torchOn || cameraFragment.isFlashOn();
    }
}
